/*
 * Runnable posted by AdmobAdProvider.loadAd that logs, builds a request with the same two test
 * devices and starts loading the owner's interstitial; the result reaches InterstitialAdListener.
 */
package com.renrolia.ads;

import com.google.android.gms.ads.AdRequest;

class AdmobInterstitialRequest implements Runnable {

    final AdmobAdProvider owner;

    AdmobInterstitialRequest(AdmobAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        System.out.println("KAPM: requesting an ad");
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("CC3F59991C12D351C1602575DFBBC21E")
                .addTestDevice("07F3EDD1B34C3532FE12616151F2507A")
                .build();
        owner.interstitialAd.loadAd(request);
    }
}
