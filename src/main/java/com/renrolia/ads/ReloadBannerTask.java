/*
 * Banner retry run on its own thread by scheduleBannerReload, so the sleep never blocks the
 * caller.
 */
package com.renrolia.ads;

import java.util.logging.Level;
import java.util.logging.Logger;

class ReloadBannerTask implements Runnable {
    final AdsManager owner;

    ReloadBannerTask(AdsManager owner) {
        this.owner = owner;
    }

    public void run() {
		// Wait before retrying the load.
        try {
            // The delay is 2000 ms, or 10000 ms after more than ten failures in a row.
            Thread.sleep(AdsManager.bannerRetryDelay);
        } catch (InterruptedException ex) {
            // An interrupted sleep is logged and the reload still runs, just early.
            Logger.getLogger(AmobeeAdProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("KAPM: trying to reload the banner");
        AdsManager.instance.loadAds();
    }
}
