package com.renrolia.ads;

import android.app.Activity;

/**
 * Banner and lifecycle methods do nothing here. Each provider takes the SDK instance once and
 * passes it the app ID in the constructor.
 */
public class ObderenAdProvider implements AdProvider {

    private final int appId;
    private final com.obderen.sdk.d obderenSdk = com.obderen.sdk.d.a();

    public ObderenAdProvider(int appId) {
        this.appId = appId;
        obderenSdk.a(this.appId);
        
    }

    @Override
    public void onPause() {
    }

    @Override
    public void loadAd(Activity activity) {
        obderenSdk.a(activity);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void loadBanner(Activity activity) {
    }

    @Override
    public void release() {
        obderenSdk.b();
    }

    @Override
    public void showBanner(Activity activity) {
    }
    
    @Override
    public void hideBanner(Activity activity) {
    }
    
    @Override
    public boolean showInterstitial(Activity activity) {
        obderenSdk.a(activity, com.obderen.sdk.e.POPUP);
        // Always returns true.
        return true;
    }
}
