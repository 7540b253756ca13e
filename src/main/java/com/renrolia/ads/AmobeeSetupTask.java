/*
 * Finishes AmobeeAdProvider's setup on the UI thread. It creates the interstitial and banner
 * placeholder, gets the AdManager and applies the server URL and ad space ID that the provider's
 * constructor read. It sets a refresh interval of 30. It then tags requests with the app's version
 * name and registers a listener.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.amobee.adsdk.AdManager;
import com.amobee.adsdk.AmobeeAdPlaceholder;
import com.amobee.adsdk.AmobeeInterstitial;

class AmobeeSetupTask implements Runnable {

        final AmobeeAdProvider provider;
        final Activity activity;
        AmobeeSetupTask(AmobeeAdProvider provider,Activity activity) {
            this.provider = provider;
            this.activity = activity;
        }
        @Override
        public void run() {
            provider.interstitial = new AmobeeInterstitial();
            provider.interstitial.setListener(new AmobeeInterstitialCallback(this));
            provider.bannerPlaceholder = new AmobeeAdPlaceholder(activity);
            provider.adManager = AdManager.getInstance(activity);
            // serverUrl is null, and adSpaceId may be null, when the constructor could not read
            // the meta-data.
            provider.adManager.setServerURL(provider.serverUrl);
            provider.adManager.parameters().setAdSpace(provider.adSpaceId);
            provider.adManager.setRefreshInterval(30);

            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // Any exception here is swallowed, so on failure the appversion targeting is
                // skipped and setup continues.
                provider.adManager.parameters().setTargetingParameter("appversion", String.valueOf(packageInfo.versionName));
            } catch (Exception e) {
            }

            provider.adManager.setAmobeeListener(new AmobeeListener(this));
        }
    }
