// Stand-in for the StartApp ad SDK (not served by any registry): only the members this project calls.
package com.startapp.android.publish.model;

public class MetaData {

    private static final MetaData instance = new MetaData();

    public static MetaData getInstance() {
        return instance;
    }

    public void getAdInformationConfig() {
    }
}
