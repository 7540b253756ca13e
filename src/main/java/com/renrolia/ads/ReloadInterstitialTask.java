/*
 * Interstitial retry run on its own thread by scheduleInterstitialReload; it waits
 * interstitialRetryDelay ms before trying again.
 */
package com.renrolia.ads;

import java.util.logging.Level;
import java.util.logging.Logger;

class ReloadInterstitialTask implements Runnable {
    final AdsManager owner;

    ReloadInterstitialTask(AdsManager owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            // Wait before retrying the load.
            Thread.sleep(AdsManager.interstitialRetryDelay);
        } catch (InterruptedException ex) {
            Logger.getLogger(AmobeeAdProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Skips the retry if a load succeeded during the sleep; loadAds also requests a banner
        // when none is cached.
        if (!AdsManager.interstitialLoaded) {
            AdsManager.instance.loadAds();
        }
    }
}
