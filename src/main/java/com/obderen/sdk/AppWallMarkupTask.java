/*
 * AsyncTask that empties the cache, renders the AppWall markup for the request off the main thread
 * and stores the result, which starts a new expiry timer.
 */
package com.obderen.sdk;

import android.os.AsyncTask;

import com.obderen.ads.AdMarkupBuilder;
import com.obderen.ads.AppWallRequest;

/**
 * Fetches the AppWall markup in the background and stores it in the cache.
 */
class AppWallMarkupTask extends AsyncTask<Void, Void, Void> {

	private final MarkupCache markupCache;
	private final AppWallRequest request;

	public AppWallMarkupTask(MarkupCache markupCache, AppWallRequest request) {

		this.markupCache = markupCache;
		this.request = request;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The cache is cleared before the fetch, so if rendering throws, the cache stays empty and
		// does not keep older markup.
		markupCache.invalidate();
               
		try {

			final AdMarkupBuilder builder = new AdMarkupBuilder();            
			String markup = builder.getSdkMarkup(request);

			markupCache.storeMarkup(markup);
			SdkLog.logDebug("com.obderen.sdk", "Appwall markup cache success");
                   
		} catch (Exception e) {

			SdkLog.logInfo("com.obderen.sdk", "Error retrieving AppWall markup for caching: " + e.getMessage());
        	}

		return null;
	}
}
