/*
 * Listener that AmobeeSetupTask registers on the SDK's AdManager; it only keeps a reference to the
 * task.
 */
package com.renrolia.ads;

import com.amobee.adsdk.IAmobeeListener;

class AmobeeListener implements IAmobeeListener {

        final AmobeeSetupTask setupTask;

        AmobeeListener(AmobeeSetupTask setupTask) {
            this.setupTask = setupTask;
        }
    }
