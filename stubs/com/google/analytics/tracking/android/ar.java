// Stand-in for the Google Analytics EasyTracker library (not served by any registry): only the members this project calls.
package com.google.analytics.tracking.android;

import android.util.Log;

/** The library's log, as the project calls it. */
public class ar {

    public static void d(String message) {
        Log.d("EasyTracker", message);
    }
}
