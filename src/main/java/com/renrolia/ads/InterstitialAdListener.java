/*
 * Receives AdMob interstitial events for an AdmobAdProvider. Close, open and leave-app events are
 * only logged. A failed load logs the owner's errorMessage text and asks AdsManager to schedule
 * another interstitial load; a finished load calls AdsManager.onInterstitialLoaded.
 */
package com.renrolia.ads;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

    final AdmobAdProvider owner;
    int nRequest = 0;

    InterstitialAdListener(AdmobAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        System.out.println("KAPM:interstitial closed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        System.out.println("KAPM:loading interstitial failed: "+owner.errorMessage(errorCode));
        // For example, error code 2 logs "Network Error" before the reload is scheduled.
        AdsManager.getInstance().scheduleInterstitialReload();
    }

    @Override
    public void onAdLeftApplication() {
        System.out.println("KAPM:interstitial left application");
    }

    @Override
    public void onAdOpened() {
        System.out.println("KAPM:interstitial opened");
    }

    @Override
    public void onAdLoaded() {
        System.out.println("KAPM:interstitial loaded");
        AdsManager.getInstance().onInterstitialLoaded();
    }
}
