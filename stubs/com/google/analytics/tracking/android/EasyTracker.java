// Stand-in for the Google Analytics EasyTracker library (not served by any registry): only the members this project calls.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Sends nothing: it logs the activity starts and stops it would report. */
public class EasyTracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.d("EasyTracker", "activityStart " + activity.getLocalClassName());
    }

    public void activityStop(Activity activity) {
        Log.d("EasyTracker", "activityStop " + activity.getLocalClassName());
    }
}
