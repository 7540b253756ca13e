// Stand-in for the Amobee ad SDK (not served by any registry): only the members this project calls.
package com.amobee.adsdk;

import android.app.Activity;

/** Shows nothing. */
public class AmobeeInterstitial {

    public void setListener(AmobeeInterstitialListener listener) {
    }

    public void show(Activity activity) {
    }
}
