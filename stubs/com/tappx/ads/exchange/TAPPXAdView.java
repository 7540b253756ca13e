// Stand-in for the Tappx ad SDK (not served by any registry): only the members this project calls.
package com.tappx.ads.exchange;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tappx.ads.AdListener;

/** The project re-adds it with its own layout params, so the constructor sets them: top of the screen. */
public class TAPPXAdView extends View {

    public TAPPXAdView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setAdListener(AdListener listener) {
    }
}
