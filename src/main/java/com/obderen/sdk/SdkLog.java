/*
 * Thin wrappers over android.util.Log that write a message only when Log.isLoggable reports the
 * tag enabled at that level. By default that holds for INFO and above, so debug and verbose
 * messages are dropped unless the tag's level is lowered.
 */
package com.obderen.sdk;

import android.util.Log;

public class SdkLog {
    
	public static void logDebug(String tag, String message) {
    
		if (Log.isLoggable(tag, Log.DEBUG)) {
        
			Log.d(tag, message);
		}
	}

	public static void logErrorWithException(String tag, String message, Exception throwable) {
    
		if (Log.isLoggable(tag, Log.ERROR)) {
        
			Log.e(tag, message, throwable);
		}
	}

	public static void logInfo(String tag, String message) {
    
		if (Log.isLoggable(tag, Log.INFO)) {
        
			Log.i(tag, message);
		}
	}

	public static void logError(String tag, String message) {
    
		if (Log.isLoggable(tag, Log.ERROR)) {
        
			Log.e(tag, message);
		}
	}

	public static void logVerbose(String tag, String message) {
    
		if (Log.isLoggable(tag, Log.VERBOSE)) {
        
			Log.v(tag, message);
		}
	}

	public static void logWarning(String tag, String message) {
    
		if (Log.isLoggable(tag, Log.WARN)) {
        
			Log.w(tag, message);
		}
	}
}
