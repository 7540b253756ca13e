// Stand-in for the Airpush ad SDK (not served by any registry): only the members this project calls.
package com.hwxeno.szjgvq145390;

import android.app.Activity;

/** Fetches and shows nothing. */
public class MA {

    public MA(Activity activity, AdListener listener, boolean option) {
    }

    public void showCachedAd(Activity activity, AdListener.AdType type) {
    }

    public void callSmartWallAd() {
    }
}
