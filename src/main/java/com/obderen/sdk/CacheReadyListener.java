package com.obderen.sdk;

/**
 * Optional listener for determining when the Interstitial cache is ready.
 */
public interface CacheReadyListener {
    
	/**
	 * Callback to notify the listener when the interstitial markup fetch has finished.
	 */
	void onCacheReady();
}
