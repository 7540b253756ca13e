/*
 * Adapts the Obderen SDK instance, given a site ID in the constructor, to AdProvider. loadAd
 * caches the app wall, showInterstitial displays it as a popup and release clears the SDK caches.
 * The banner and lifecycle methods do nothing.
 */
package com.renrolia.ads;

import android.app.Activity;

public class ObderenAdProvider implements AdProvider {

    private final int appId;
    private final com.obderen.sdk.SdkManager obderenSdk = com.obderen.sdk.SdkManager.getInstance();

    public ObderenAdProvider(int appId) {
        this.appId = appId;
        obderenSdk.setSiteId(this.appId);
        
    }

    @Override
    public void onPause() {
    }

    @Override
    public void loadAd(Activity activity) {
        obderenSdk.cacheAppWall(activity);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void loadBanner(Activity activity) {
    }

    @Override
    public void release() {
        obderenSdk.clearCaches();
    }

    @Override
    public void showBanner(Activity activity) {
    }
    
    @Override
    public void hideBanner(Activity activity) {
    }
    
    @Override
    public boolean showInterstitial(Activity activity) {
        // Returns true without checking that loadAd cached a wall first.
        obderenSdk.displayWall(activity, com.obderen.sdk.DisplayType.POPUP);
        return true;
    }
}
