/*
 * Adapts the imported SDK to AdProvider. loadAd and showInterstitial call the MA object made in
 * the constructor, and a lazily built AdView serves as the banner. This provider is passed as
 * listener to both SDK objects. Pause, resume, loadBanner and release do nothing. hideBanner
 * removes and drops the view, so the next showBanner builds a new one.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hwxeno.szjgvq145390.AdListener;
import com.hwxeno.szjgvq145390.AdView;
import com.hwxeno.szjgvq145390.MA;

public class AirpushAdProvider implements AdListener.MraidAdListener, AdListener, AdProvider {

    private AdView bannerView;
    private final MA smartWall;

    public AirpushAdProvider(final Activity activity) {
        smartWall = new MA(activity,this,true);
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        // Returns true without checking whether a cached ad exists.
        smartWall.showCachedAd(activity, AdListener.AdType.smartwall);
        return true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void loadBanner(Activity activity) {
    }

    @Override
    public void release() {
    }

    @Override
    public void loadAd(Activity activity) {
        // bannerShown starts false and no method here assigns it, so this call is made every time.
        if(!bannerShown)
            smartWall.callSmartWallAd();
    }

    private boolean bannerShown = false;

    @Override
    public void showBanner(Activity activity) {
        System.out.println("Airpush: SHOWING BANNER !!");
        // Built on first use and reused after that, with this provider as its listener.
        if (bannerView == null) {
            bannerView = new AdView(activity, "image", "interstitial", false, false, "left_to_right");
            bannerView.setAdListener(this);
        }
        
        // Attach only if the view is not already in a layout, so repeated calls add it once.
        if (bannerView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.addContentView(bannerView, params);
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        
        // Removes the view from its parent and drops it, so the next showBanner builds and
        // attaches a fresh one.
        if(bannerView!=null ) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            bannerView = null;
        }
    }
}
