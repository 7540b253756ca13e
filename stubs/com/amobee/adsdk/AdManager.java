// Stand-in for the Amobee ad SDK (not served by any registry): only the members this project calls.
package com.amobee.adsdk;

import android.content.Context;

/** Requests nothing: the placeholder stays empty. */
public class AdManager {

    private static AdManager instance;
    private final Parameters parameters = new Parameters();

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setServerURL(String url) {
    }

    public Parameters parameters() {
        return parameters;
    }

    public void setRefreshInterval(int seconds) {
    }

    public void getAd() {
    }

    public void getAd(AmobeeAdPlaceholder placeholder) {
    }

    public void setAmobeeListener(IAmobeeListener listener) {
    }

    public static class Parameters {

        public void setAdSpace(String adSpace) {
        }

        public void setTargetingParameter(String name, String value) {
        }
    }
}
