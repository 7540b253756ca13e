/*
 * Runnable posted by AdmobAdProvider.loadBanner that builds a request with two registered test
 * devices and loads it into the owner's banner view.
 */
package com.renrolia.ads;

import com.google.android.gms.ads.AdRequest;

class AdmobBannerRequest implements Runnable {

    final AdmobAdProvider owner;

    AdmobBannerRequest(AdmobAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("CC3F59991C12D351C1602575DFBBC21E")
                .addTestDevice("07F3EDD1B34C3532FE12616151F2507A")
                .build();
        owner.bannerView.loadAd(adRequest);
    }
}
