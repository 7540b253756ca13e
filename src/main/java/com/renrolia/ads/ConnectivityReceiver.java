/*
 * Broadcast receiver that AdsServingActivity registers for connectivity and Wi-Fi state changes.
 * On each broadcast it checks the active network and switches banners on or off in AdsManager.
 */
package com.renrolia.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityReceiver extends BroadcastReceiver {

    final AdsServingActivity activity;
    
    ConnectivityReceiver(AdsServingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = 
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected, so a null NetworkInfo turns banners off.
        boolean connected = info!=null && info.isConnected();
        AdsManager.setBannerActive(connected);
        System.out.println("KAPM: conenction state changed to: " + (connected?"CONNECTED":"DISCONNECTED"));
    }
}
