// Stand-in for the Amobee ad SDK (not served by any registry): only the members this project calls.
package com.amobee.adsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The project adds it with its own layout params, so the constructor sets them. */
public class AmobeeAdPlaceholder extends View {

    public AmobeeAdPlaceholder(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
