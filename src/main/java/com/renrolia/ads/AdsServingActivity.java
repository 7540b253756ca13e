package com.renrolia.ads;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Log;

/**
 * Base activity for screens that serve ads. The ad manager and the user-present receiver are
 * static, so every instance shares them and the most recently created activity replaces them.
 * The manager serves the activity that resumed last, and only that one destroys it.
 */
public class AdsServingActivity extends Activity {

    public static AdsManager adManager;
    protected static BroadcastReceiver userPresentReceiver;
    protected static IntentFilter userPresentFilter;
    private static Context userPresentContext;
    private ConnectivityReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;
    private void unregisterUserPresentReceiver() {
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }
    /**
     * Each call unregisters the receiver before it, asks the subclass for a new one and keeps it in
     * the static field. Nothing is registered when the subclass returns null.
     */
    protected void registerUserPresentReceiver() {
        unregisterUserPresentReceiver();
        userPresentReceiver = createUserPresentReceiver();
        if (userPresentReceiver != null) {
            userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            this.registerReceiver(userPresentReceiver, userPresentFilter);
            userPresentContext = this;
        }
    }
    
    
    void setAdManager(AdsManager manager) {
        adManager = manager;
    }

    public void onFeaturesUnavailable() {}
    
    // Subclasses return a receiver to be registered for ACTION_USER_PRESENT
    public BroadcastReceiver createUserPresentReceiver() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled here, and only its cancellation: that shows a warning
        // and calls onFeaturesUnavailable. Any other code goes to the superclass.
        switch(requestCode) {
            case 1001:
                if(resultCode==RESULT_CANCELED) {
                    Toast.makeText(this, "Some features might not work correctly!", Toast.LENGTH_LONG).show();
                    onFeaturesUnavailable();
                }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        registerUserPresentReceiver();
        
    }

    @Override
    protected void onDestroy() {
        // The manager is destroyed before the superclass teardown and stays in the static field
        // afterwards. An activity that another one has replaced in front leaves it running.
        if(adManager!=null && AdsManager.activity == this) {
            adManager.destroy();
        }
        super.onDestroy();
        // Only the activity that registered the receiver unregisters it.
        if (userPresentContext == this) {
            unregisterUserPresentReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adManager!=null) {
            adManager.onPause();
        }
        // Receivers are dropped on pause and registered again in onResume, so they only get
        // broadcasts while the activity is in the foreground.
        unregisterUserPresentReceiver();
        if(connectivityReceiver!=null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, and again on every creation of this activity,
        // replacing the shared manager.
        adManager = AdsManager.initialize(this);
        
        
        PackageManager manager = getPackageManager();
        int networkStatePermission = manager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,this.getPackageName());
        // Connectivity changes are only tracked when the network state permission is granted
        if(networkStatePermission == PackageManager.PERMISSION_GRANTED) {
            
            connectivityReceiver = new ConnectivityReceiver(this);
            connectivityFilter = new IntentFilter();
            // Both Wi-Fi state and general connectivity broadcasts trigger the receiver, which
            // recomputes the state from the active network each time.
            connectivityFilter.addAction("android.net.wifi.STATE_CHANGE");
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        } else {
            Log.w("To ensure the proper work of the ADS, android.permission.ACCESS_NETWORK_STATE has to be defined in manifest");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.activity = this;
        if(adManager!=null) {
            adManager.onResume();
        }
        registerUserPresentReceiver();
        if(connectivityReceiver!=null) {
            registerReceiver(connectivityReceiver,connectivityFilter);
        }     
    }

    @Override
    protected void onStart() {
        super.onStart();
        // activityStart and activityStop check the same flag; keep them paired so every tracked
        // start has a matching stop.
        if(AdsManager.trackingEnabled) {
            EasyTracker.getInstance(this).activityStart(this);
        }    
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(AdsManager.trackingEnabled) {
            EasyTracker.getInstance(this).activityStop(this);
        }        
    }
}
