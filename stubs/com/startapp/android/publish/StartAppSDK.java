// Stand-in for the StartApp ad SDK (not served by any registry): only the members this project calls.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String developerId, String appId) {
    }
}
