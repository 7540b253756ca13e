/*
 * UI-thread task posted by AdsManager.hideBanner: hides the provider's banner, marks the state
 * hidden, then requests fresh ads.
 */
package com.renrolia.ads;

class HideBannerTask implements Runnable {
    final AdsManager owner;

    HideBannerTask(AdsManager owner) {
        this.owner = owner;
    }

    public void run() {
        owner.provider.hideBanner(AdsManager.activity);
        AdsManager.bannerState = AdsManager.AD_STATE_HIDDEN;
        owner.loadAds();
    }

}
