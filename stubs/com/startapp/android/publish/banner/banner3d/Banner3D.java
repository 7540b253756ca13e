// Stand-in for the StartApp ad SDK (not served by any registry): only the members this project calls.
package com.startapp.android.publish.banner.banner3d;

import android.content.Context;
import android.view.View;

/** Fetches nothing: the banner stays empty, shown or hidden. */
public class Banner3D extends View {

    public Banner3D(Context context) {
        super(context);
    }

    public void load() {
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
