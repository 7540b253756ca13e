/*
 * Builds the banner and interstitial objects on the main thread once StartAppProvider posts an
 * empty message to a main-looper Handler. It adds a BannerView to the activity's content at full
 * width and content height, creates the StartAppAd, then has the provider load both ads.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.model.MetaData;

class BannerCreateCallback implements Handler.Callback {
    final StartAppProvider owner;
    final Activity activity;

    BannerCreateCallback(StartAppProvider owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public boolean handleMessage(Message message) {
        owner.banner = new BannerView(this, activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(owner.banner, params);

        owner.startAppAd = new StartAppAd(activity);
        MetaData.getInstance().getAdInformationConfig();
        // Runs only after banner and startAppAd are both assigned above, because loadBanner and
        // loadAd dereference them.
        owner.loadBanner(owner.activity);
        owner.loadAd(owner.activity);
        return true;
    }
}
