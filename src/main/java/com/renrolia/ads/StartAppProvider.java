/*
 * Adapts the StartApp SDK to AdProvider. The constructor initialises the SDK and posts a message
 * to the main looper; BannerCreateCallback then creates banner and startAppAd there. Until that
 * has run both fields are null, so onPause, loadAd, loadBanner, showBanner, hideBanner and
 * showInterstitial must wait for it; only onResume checks for null. The adShown flag allows one
 * interstitial display per loadAd.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.banner3d.Banner3D;

/**
 * Provider for workgin with Startapp. Handles the banner, interstitial,
 * and activity onPause/onResume callbacks.
 */
public class StartAppProvider implements AdProvider, AdDisplayListener, AdEventListener {
    StartAppAd startAppAd;
    Banner3D banner;

    private boolean adShown = false;
    Activity activity;

    public StartAppProvider(Activity activity, String appId) {
        this.activity = activity;
        StartAppSDK.init(activity, "STARTAPP_DEVELOPER_ID", appId);
        (new Handler(Looper.getMainLooper(), new BannerCreateCallback(this, activity))).sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        startAppAd.onPause();
    }

    @Override
    public void loadAd(Activity activity) {
        adShown = false;
        // Registers this object as the AdEventListener; resetting adShown lets showInterstitial
        // display the ad this load fetches.
        startAppAd.loadAd(this);
    }

    @Override
    public void onResume() {
        if(startAppAd != null){
            startAppAd.onResume();
            // Re-shows the banner on resume in every manager state except HIDDEN, including
            // SHOULD_HIDE and CACHED.
            if (AdsManager.bannerState != AdsManager.AD_STATE_HIDDEN) {
                showBanner(this.activity);
            }
        }
    }

    @Override
    public void loadBanner(Activity context) {
        banner.load();
    }

    @Override
    public void release() {
        // This operation is not supported by this ads-provider.
    }

    @Override
    public void showBanner(Activity context) {
        banner.showBanner();
    }
    
    @Override
    public void hideBanner(Activity context) {
        // A new banner load is requested before the current one is hidden.
        banner.load();
        banner.hideBanner();
    }

    @Override
    public boolean showInterstitial(Activity context) {
        boolean shown = true;
        // Once adShown is set, further calls return false until loadAd asks for the next ad.
        if (startAppAd.isReady() && !adShown) {
            startAppAd.showAd(this);
            adShown = true;
        } else {
            shown = false;
        }
        return shown;
    }
}
