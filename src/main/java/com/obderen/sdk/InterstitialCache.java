package com.obderen.sdk;

/**
 * Interstitial markup cache, filled by InterstitialMarkupTask.
 */
class InterstitialCache extends MarkupCache {

	/**
	 * Nothing here refetches the markup, so it stays cleared until stored again.
	 */
	@Override
	protected void refreshMarkup() {
	}

	public void clear() {

		invalidate();
	}
}
