// Stand-in for the Airpush ad SDK (not served by any registry): only the members this project calls.
package com.hwxeno.szjgvq145390;

import android.content.Context;
import android.view.View;

/** Fetches nothing: the banner stays empty. */
public class AdView extends View {

    public AdView(Context context, String kind, String placement, boolean first, boolean second, String direction) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }
}
