/*
 * Receives AdMob banner events for an AdmobAdProvider. Close, open and leave-app events are only
 * logged. A failed load logs the owner's errorMessage text and asks AdsManager to schedule a
 * banner reload; a finished load calls AdsManager.onBannerLoaded.
 */
package com.renrolia.ads;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {

    final AdmobAdProvider owner;

    BannerAdListener(AdmobAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        System.out.println("KAPM:banner closed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        System.out.println("KAPM:loading banner failed: "+owner.errorMessage(errorCode));
        // Retrying is left to AdsManager; this listener keeps no count of failures.
        AdsManager.getInstance().scheduleBannerReload();
    }

    @Override
    public void onAdLeftApplication() {
        System.out.println("KAPM:banner left application");
    }

    @Override
    public void onAdOpened() {
        System.out.println("KAPM:banner opened");
    }

    @Override
    public void onAdLoaded() {
        System.out.println("KAPM:ad loaded");
        AdsManager.getInstance().onBannerLoaded();
    }
}
