/*
 * Wraps the Inneractive SDK. The constructor sets SDK-wide timeouts and reads the banner and
 * interstitial IDs from manifest meta-data into static fields. When those can't be read it
 * switches AdsManager.adsEnabled off. The banner is an InneractiveAd view built on the first
 * showBanner, refreshing at 20 while resumed and 0 while paused. Interstitials load on demand:
 * showInterstitial starts a load when none is ready and shows it on a later call. onResume also
 * asks AdsManager to load ads when none is ready. release cleans up both ad types.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;
import com.inneractive.api.ads.InneractiveInterstitialAdListener;

import java.util.logging.Level;
import java.util.logging.Logger;

public class InneractiveAdProvider implements InneractiveAdListener, InneractiveInterstitialAdListener, AdProvider {

    private static int connectionTimeout = 2000;
    private static int socketTimeout = 2000;
    /**
     * Static, so all instances share the IDs read by the latest constructor; they stay "NONE" only
     * when no meta-data bundle exists.
     */
    private static String interstitialId = "NONE";
    private static String bannerId = "NONE";
    private InneractiveAd bannerAd;
    private boolean bannerShown = false;
    private int requestCount = 0;
    private int failCount = 0;

    public InneractiveAdProvider(Activity activity) {
        InneractiveAd.Timeout.setConnectionTimeout(8000);
        InneractiveAd.Timeout.setSocketTimeout(10000);
        
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // getString returns null for an absent key, and that null replaces the "NONE"
                // default.
                interstitialId = metaData.getString("inneractive_interstitial_id");
                bannerId = metaData.getString("inneractive_banner_id");
                Logger.getLogger(InneractiveAdProvider.class.getName()).log(Level.INFO, "Inneractive''s game ID loaded: {0}", interstitialId);
            } else {

                AdsManager.adsEnabled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Prints the interstitial ID as it stands at failure: the default, or a value left by
            // an earlier instance.
            System.out.println("sservice: ERROR: " + interstitialId);
            AdsManager.adsEnabled = false;
            Logger.getLogger(InneractiveAdProvider.class.getName()).log(Level.SEVERE, "Inneractive's game ID was not loaded", e);
        }
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            // 0 stops the banner refreshing while paused; onResume sets 20 again.
            bannerAd.setRefreshInterval(0);
        }
    }

    @Override
    public void loadAd(Activity activity) {
        // The SDK loads its own ads: the banner refreshes, showInterstitial loads the interstitial.
    }

    @Override
    public void onResume() {
        if (bannerAd != null) {
            bannerAd.setRefreshInterval(20);
        }
        // loadAd does nothing for this provider, so a missing interstitial is handed to
        // AdsManager.loadAds instead.
        if (!InneractiveAd.isInterstitialReady()) {
            AdsManager.getInstance().loadAds();
        }
    }

    @Override
    public void loadBanner(Activity activity) {
    }

    @Override
    public void release() {
        // Cleans up the banner if one exists, then the interstitial in every case.
        if (bannerAd != null) {
            bannerAd.cleanUp();
        }
        InneractiveAd.cleanInterstitialAd();
    }

    @Override
    public void showBanner(Activity activity) {
        // bannerShown keeps repeated calls from adding the view again. After hideBanner resets it,
        // the next call builds a new view.
        if (!bannerShown) {
            if (bannerAd == null) {
                bannerAd = new InneractiveAd(activity, bannerId, InneractiveAd.IaAdType.Banner, 20);
                // Math.min(240, 300) is always 240, so the requested width is 240.
                bannerAd.setOptionalAdWidth(Math.min(240, 300));
                bannerAd.setAdAlignment(InneractiveAd.IaAdAlignment.TOP_LEFT);
                bannerAd.setInneractiveListener(this);
            }
            if (bannerAd.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                activity.addContentView(bannerAd, params);
            }
            bannerShown = true;
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        // Removes the view from its parent, drops it and resets bannerShown, so the next
        // showBanner builds a fresh one.
        if (bannerAd != null) {
            ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            bannerAd = null;
            bannerShown = false;
        }
    }

    // Shows the interstitial if it is ready, otherwise starts loading one
    @Override
    public boolean showInterstitial(Activity activity) {

        boolean ret = false;
        // The first call with nothing ready starts a load, with this provider as listener, and
        // returns false. A later call after the load has finished shows the ad and returns true.
        if (!InneractiveAd.isInterstitialReady()) {
            InneractiveAd.loadInterstitialAd(activity, interstitialId, this);
        } else {
            InneractiveAd.showInterstitialAd(activity);
            ret = true;
        }
        return ret;
    }
}
