/*
 * Wraps the Amobee SDK. The constructor reads the ad space ID from the app's manifest meta-data
 * and turns AdsManager.adsEnabled off when it can't. It then posts AmobeeSetupTask to the UI
 * thread, which fills the adManager, interstitial and bannerPlaceholder fields. The other methods
 * use those fields, so the task must have run before they are called. Ads are requested with getAd
 * from showBanner and onResume, and refresh at an interval of 30 while resumed and 0 while paused.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amobee.adsdk.AdManager;
import com.amobee.adsdk.AmobeeAdPlaceholder;
import com.amobee.adsdk.AmobeeInterstitial;
import com.amobee.adsdk.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AmobeeAdProvider implements AdProvider {

    /**
     * Assigned by AmobeeSetupTask, not by this class.
     */
    AdManager adManager;
    AmobeeInterstitial interstitial;
    AmobeeAdPlaceholder bannerPlaceholder;
    String adSpaceId;
    String serverUrl;

    public AmobeeAdProvider(Activity activity) {

        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent ad_space_id gives "0". A
                // stored value of 1234 gives "1234".
                adSpaceId = "" + metaData.getInt("ad_space_id");
                serverUrl = "http://ad.dmg-mobile.com/upsteed/wap/adrequest";
                System.out.println("KAPM: DMG's ad space ID loaded: " + adSpaceId);
            } else {
                // With no meta-data, ads are switched off globally and serverUrl stays null.
                AdsManager.adsEnabled = false;
                adSpaceId = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this path both adSpaceId and serverUrl stay null.
            AdsManager.adsEnabled = false;
            Logger.getLogger(InneractiveAdProvider.class.getName()).log(Level.SEVERE, "DMG's ad space ID was not loaded", e);
        }
        // Setup runs on the UI thread; called from another thread, the constructor returns before
        // the SDK fields are set.
        activity.runOnUiThread(new AmobeeSetupTask(this,activity));
    }

    @Override
    public void onPause() {
        Log.d("SDKTestApplication", "onPause");

        if (bannerPlaceholder != null) {
            bannerPlaceholder.setVisibility(View.INVISIBLE);
        }

        // An interval of 0 stops refreshing while paused; onResume sets it back to 30.
        adManager.setRefreshInterval(0);
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        // Only the log line depends on AdsManager.enabled; the interstitial is shown and true is
        // returned either way.
        if(AdsManager.enabled)
            System.out.println("KAPM: DMG service SHOW INTERSTITIAL");
        interstitial.show(activity);
        return true;
    }

    @Override
    public void onResume() {
        Log.d("SDKTestApplication", "onResume");
        adManager.setRefreshInterval(30);
        // Requests an ad right away instead of waiting for the first refresh.
        adManager.getAd();
    }

    @Override
    public void loadAd(Activity activity) {
        // The SDK loads its own ads: getAd on showBanner and onResume, then every refresh interval.
    }

    @Override
    public void loadBanner(Activity activity) {
    }

    @Override
    public void release() {
    }

    private boolean bannerShown = false;

    @Override
    public void showBanner(Activity activity) {
        if (bannerPlaceholder == null) {
            bannerPlaceholder = new AmobeeAdPlaceholder(activity);
        }
        // Attached once, using the placeholder's own layout params.
        if (bannerPlaceholder.getParent() == null) {
            activity.addContentView(bannerPlaceholder, bannerPlaceholder.getLayoutParams());
        }
        // Requests an ad into this placeholder. bannerShown lets hideBanner act later.
        adManager.getAd(bannerPlaceholder);
        bannerShown = true;
    }

    @Override
    public void hideBanner(Activity activity) {
         // Removes and drops the placeholder, so the next showBanner creates and attaches a new
         // one.
         if (bannerShown) {
            bannerPlaceholder.setVisibility(View.INVISIBLE);
            bannerPlaceholder.refreshDrawableState();
            ViewGroup parent = (ViewGroup)bannerPlaceholder.getParent();
            parent.removeView(bannerPlaceholder);
            bannerPlaceholder = null;
            bannerShown = false;
        }
    }
}
