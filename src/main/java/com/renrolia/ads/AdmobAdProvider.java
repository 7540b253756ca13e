/*
 * Serves AdMob banners and interstitials through the AdProvider interface. The constructor reads
 * both ad unit IDs from the bundle and builds the two ad objects, each with a listener that
 * reports loads and failures to AdsManager. Loading is posted to the UI thread through
 * AdmobBannerRequest and AdmobInterstitialRequest, which read the package-private bannerView and
 * interstitialAd fields. The banner view is attached to the activity once and after that only
 * switched between visible and invisible. bannerVisible records that state, so hideBanner acts
 * only after showBanner.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdProvider implements AdProvider {

    private final String bannerId;
    private final String interstitialId;
    /**
     * Package-private so AdmobInterstitialRequest can call loadAd on it.
     */
    final InterstitialAd interstitialAd;

    public AdmobAdProvider(Activity activity, Bundle bundle) {
        // Bundle.getString returns null for a missing key, and that null goes to setAdUnitId
        // unchanged.
        this.bannerId = bundle.getString("AD_BANNER_ID");
        this.interstitialId = bundle.getString("AD_INTER_ID");
        bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(this.bannerId);
        // Both listeners hold this provider so they can turn error codes into text with
        // errorMessage.
        bannerView.setAdListener(new BannerAdListener(this));
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(this.interstitialId);
        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }
    /**
     * Package-private so AdmobBannerRequest can load a request into it.
     */
    AdView bannerView;
    private boolean bannerVisible = false;

    // Maps an ad load error code to a readable message
    String errorMessage(int errorCode) {
        // Codes outside 0–3 fall through to default and keep this initial value. For example,
        // errorMessage(3) returns "No fill" and errorMessage(5) returns this value.
        String ret = "";
        switch (errorCode) {
            case 0:
                ret = "Internal error";
                break;
            case 1:
                ret = "Invalid request";
                break;
            case 2:
                ret = "Network Error";
                break;
            case 3:
                ret = "No fill";
                break;
            default:
        }
        return ret;
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void loadAd(Activity activity) {
        // runOnUiThread runs the request at once on the UI thread; called from another thread,
        // this returns before the request is made.
        activity.runOnUiThread(new AdmobInterstitialRequest(this));
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void loadBanner(Activity activity) {
        activity.runOnUiThread(new AdmobBannerRequest(this));
    }

    @Override
    public void release() {
    }

    @Override
    public void showBanner(Activity activity) {
        if (bannerView == null) {
            bannerView = new AdView(activity);
        }
        // Attach only when the view has no parent, so repeated showBanner calls add it once;
        // adding a view that already has a parent would throw.
        if(bannerView.getParent()==null) {
            activity.addContentView(bannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bannerView.setVisibility(View.VISIBLE);
        bannerVisible = true;
    }
    
    @Override
    public void hideBanner(Activity activity) {
        // Only acts after showBanner. The view stays attached but invisible, and a fresh banner
        // load starts for the next show.
        if (bannerVisible) {
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.refreshDrawableState();
            loadBanner(activity);
            bannerVisible = false;
        }
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        boolean ret = false;
        // With no loaded interstitial this returns false and starts no load; loading is left to
        // loadAd.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            ret = true;
        }
        return ret;
    }
}
