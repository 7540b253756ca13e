/*
 * UI-thread task posted by AdsManager.showInterstitial: shows the provider's interstitial, clears
 * the loaded flag, then calls loadAds to cache the next one.
 */
package com.renrolia.ads;

import java.util.logging.Level;
import java.util.logging.Logger;

class ShowInterstitialTask implements Runnable {
    final AdsManager owner;

    ShowInterstitialTask(AdsManager owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            owner.provider.showInterstitial(AdsManager.activity);
            // Reached whatever boolean the provider returns; after an exception the flag stays
            // set, so loadAds skips the interstitial request.
            AdsManager.interstitialLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger(AirpushAdProvider.class.getName()).log(Level.SEVERE, null, e);
        }
        // Cache the next interstitial immediately.
        owner.loadAds();
    }
}
