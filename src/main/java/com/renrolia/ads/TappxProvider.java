/*
 * Adapts the Tappx SDK to AdProvider, letting its Utils helpers configure and display each ad on
 * demand. For that reason loadAd, loadBanner, onPause and release do nothing. showBanner passes
 * the current bannerView to the banner helper, keeps the view it returns and sets bannerAdded. The
 * view is null at first and after a hide. hideBanner detaches and drops that view, and onResume
 * re-attaches it when it has lost its parent.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tappx.ads.AdListener;
import com.tappx.ads.exchange.TAPPXAdView;
import com.tappx.ads.exchange.Utils;

public class TappxProvider implements AdProvider, AdListener{

    private TAPPXAdView bannerView = null;
    /**
     * Used only by onResume to re-attach the banner; showBanner uses the activity it is given and
     * only logs whether the two match.
     */
    Activity activity;
    private final String tappxKey;
    private boolean bannerAdded = false;

    TappxProvider(Activity activity, String key) {
        tappxKey = key;
        this.activity = activity;
    }

    @Override
    public void release() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void loadAd(Activity context) {
        // The SDK loads its own ads when showBanner and showInterstitial configure them.
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            ViewParent parent = bannerView.getParent();
            if (parent == null) {
                System.out.println("KAPM: TAPPX no context defined for the banner");
                // A banner left without a parent is added back to the activity's content with its
                // previous layout params and made visible.
                activity.addContentView(bannerView, bannerView.getLayoutParams());
                bannerView.setVisibility(View.VISIBLE);
            } else {
                System.out.println("KAPM: TAPPX context is set up");
            }
        } else {
            System.out.println("KAPM: TAPPX banner is " + bannerView);
        }
    }

    @Override
    public void loadBanner(Activity context) {
    }

    @Override
    public void showBanner(Activity context) {
        System.out.println("KAPM: TAPPX showing banner: " + (this.activity == context));
        bannerView = Utils.BannerConfigureAndShowAtTop(context, bannerView, tappxKey);
        // Re-registered on every call because the helper may return a different view from the one
        // passed in.
        bannerView.setAdListener(this);
        bannerAdded = true;
    }

    @Override
    public void hideBanner(Activity context) {
        System.out.println("KAPM: TAPPX hiding banner");
        // Hiding before any showBanner, or twice in a row, does nothing because bannerAdded is
        // false then.
        if (bannerAdded) {
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.refreshDrawableState();
            ViewGroup parent = (ViewGroup)(bannerView.getParent());
            if (parent != null) {
                parent.removeView(bannerView);
            }
            // Dropping the view means the next showBanner hands null to the helper.
            bannerView = null;
            bannerAdded = false;
        }
    }

    @Override
    public boolean showInterstitial(Activity context) {
        System.out.println("KAPM: TAPPX showing interstitial");
        Utils.InterstitialConfigureAndShow(context, tappxKey);
        // Always reports success; the helper's outcome is not checked.
        return true;
    }
}
