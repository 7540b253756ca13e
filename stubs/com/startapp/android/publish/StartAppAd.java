// Stand-in for the StartApp ad SDK (not served by any registry): only the members this project calls.
package com.startapp.android.publish;

import android.content.Context;

/** Fetches nothing: an ad is ready once loaded, until shown. */
public class StartAppAd {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void loadAd(AdEventListener listener) {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        ready = false;
    }
}
