/*
 * Banner3D subclass that only keeps a reference to the BannerCreateCallback that built it.
 */
package com.renrolia.ads;

import android.content.Context;

import com.startapp.android.publish.banner.banner3d.Banner3D;

class BannerView extends Banner3D {
    final BannerCreateCallback creator;

    BannerView(BannerCreateCallback creator, Context context) {
        super(context);
        this.creator = creator;
    }
}
