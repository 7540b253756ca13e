// Stand-in for the Google Analytics EasyTracker library (not served by any registry): only the members this project calls.
package com.google.analytics.tracking.android;

/** The library's log, as the project calls it. */
public class Log {

    public static void w(String message) {
        android.util.Log.w("EasyTracker", message);
    }
}
