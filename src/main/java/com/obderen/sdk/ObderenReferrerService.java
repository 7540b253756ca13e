package com.obderen.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * This service follows after ObderenReferrerHandler has found an Obderen referrer
 * string.  Install tracking runs on a background thread to prevent blocking
 * the UI thread.
 */
public class ObderenReferrerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        SdkLog.logDebug("ObderenReferrerService", "ObderenReferrerService onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        SdkLog.logDebug("ObderenReferrerService", "ObderenReferrerService onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null)
        {
            String referrerString = intent.getStringExtra("com.obderen.sdk.EXTRA_OBDEREN_REFERRER");
            new InstallTrackingThread(this, referrerString).start();
        }
        else
        {
            SdkLog.logInfo("ObderenReferrerService", "Null intent passed to ObderenReferrerService.  Install tracking will not continue.");
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
