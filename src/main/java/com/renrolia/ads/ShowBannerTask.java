/*
 * UI-thread task posted by AdsManager.showCachedBanner that displays a banner only if one is
 * cached.
 */
package com.renrolia.ads;

class ShowBannerTask implements Runnable {
    final AdsManager owner;

    ShowBannerTask(AdsManager owner) {
        this.owner = owner;
    }

    public void run() {
        System.out.println("KAPM: showing banner, is cached: " + AdsManager.bannerCached);
        // Clearing the flag allows one display per successful load; when nothing is cached the
        // state stays SHOULD_SHOW and the next poll tries again.
        if(AdsManager.bannerCached){
            owner.provider.showBanner(AdsManager.activity);
            AdsManager.bannerState = AdsManager.AD_STATE_SHOWN;
            AdsManager.bannerCached = false;
        }
    }
}
