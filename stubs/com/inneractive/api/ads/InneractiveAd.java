// Stand-in for the Inneractive ad SDK (not served by any registry): only the members this project calls.
package com.inneractive.api.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Requests nothing: the banner stays empty, and an interstitial is ready once loaded until shown. */
public class InneractiveAd extends View {

    private static boolean interstitialReady;

    public enum IaAdType { Banner }

    public enum IaAdAlignment { TOP_LEFT }

    public static class Timeout {

        public static void setConnectionTimeout(int millis) {
        }

        public static void setSocketTimeout(int millis) {
        }
    }

    public InneractiveAd(Context context, String appId, IaAdType adType, int refreshInterval) {
        super(context);
    }

    public void setOptionalAdWidth(int width) {
    }

    public void setAdAlignment(IaAdAlignment alignment) {
    }

    public void setInneractiveListener(InneractiveAdListener listener) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void cleanUp() {
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void cleanInterstitialAd() {
        interstitialReady = false;
    }

    public static void loadInterstitialAd(Activity activity, String appId, InneractiveInterstitialAdListener listener) {
        interstitialReady = true;
    }

    public static void showInterstitialAd(Activity activity) {
        interstitialReady = false;
    }
}
