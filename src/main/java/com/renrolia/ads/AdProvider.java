package com.renrolia.ads;

import android.app.Activity;

/**
 * Common interface of the advertising providers.
 */
public interface AdProvider {

    /**
     * Releases all the ads related objects.
     */
    public void release();

    /**
     * Called when the activity enters the Paused state.
     */
    public void onPause();

    /**
     * Called when the activity enters the Resumed state.
     */
    public void onResume();

    /**
     * Showes the banner view.
     *
     * @param context The activity for drawing the surface.
     */
    public void showBanner(Activity context);
    
    /**
     * Hides the banner view.
     */
    public void hideBanner(Activity context);

    /**
     * Show the interstitial modal.
     *
     * @param context Activity to draw the surface.
     */
    public boolean showInterstitial(Activity context);
    
    /**
     * Loads the banner view.
     *
     * @param context The activity where the ads will be presented.
     */
    public void loadBanner(Activity context);
    
    /**
     * Loads the interstitial view.
     *
     * @param context The activity where the ads will be presented.
     */
    public void loadAd(Activity context);
}
