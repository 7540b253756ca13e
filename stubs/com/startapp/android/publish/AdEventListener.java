// Stand-in for the StartApp ad SDK (not served by any registry): only the members this project calls.
package com.startapp.android.publish;

public interface AdEventListener {
}
