/*
 * Interstitial listener that AmobeeSetupTask passes to the SDK; it overrides no callbacks and only
 * holds that task.
 */
package com.renrolia.ads;

import com.amobee.adsdk.AmobeeInterstitialListener;

class AmobeeInterstitialCallback implements AmobeeInterstitialListener {

        final AmobeeSetupTask setupTask;

        AmobeeInterstitialCallback(AmobeeSetupTask setupTask) {
            this.setupTask = setupTask;
        }
    }
