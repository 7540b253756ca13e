// Stand-in for the Tappx ad SDK (not served by any registry): only the members this project calls.
package com.tappx.ads.exchange;

import android.app.Activity;
import android.view.View;

/** Fetches nothing: the banner view is added empty, and no interstitial is shown. */
public class Utils {

    public static TAPPXAdView BannerConfigureAndShowAtTop(Activity activity, TAPPXAdView view, String key) {
        if (view == null) {
            view = new TAPPXAdView(activity);
        }
        if (view.getParent() == null) {
            activity.addContentView(view, view.getLayoutParams());
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static void InterstitialConfigureAndShow(Activity activity, String key) {
    }
}
