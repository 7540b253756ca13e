// Stand-in for the Amobee ad SDK (not served by any registry): only the members this project calls.
package com.amobee.adsdk;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
