/*
 * AsyncTask that empties the cache, renders interstitial markup with the provider in
 * doInBackground and stores it. onPostExecute then calls the optional listener on the main thread.
 * The listener fires even when rendering failed, so onCacheReady means the attempt is over, not
 * that markup exists.
 */
package com.obderen.sdk;

import android.os.AsyncTask;

import com.obderen.ads.AdMarkupProvider;
import com.obderen.ads.InterstitialRequest;

/**
 * Fetches the interstitial markup in the background, caches it and notifies the listener when done.
 */
class InterstitialMarkupTask extends AsyncTask<Void, Void, Void> {

	private InterstitialRequest request; 
	private AdMarkupProvider markupProvider; 
	private MarkupCache markupCache;     
	private CacheReadyListener listener; 

	public InterstitialMarkupTask(MarkupCache markupCache, InterstitialRequest request, AdMarkupProvider markupProvider, CacheReadyListener listener) {

		this.markupCache = markupCache;
		this.request = request;
		this.markupProvider = markupProvider;
		this.listener = listener;
	}

	public MarkupCache getMarkupCache() { 
    
		return markupCache;
	}

	protected Void fetchMarkup(Void...params) {

		markupCache.invalidate();
        
		try {

			String markup = markupProvider.render(request);
            
			markupCache.storeMarkup(markup); 

			SdkLog.logDebug("com.obderen.sdk", "Interstitial markup cache success");
            
		} catch (Exception e) { 

			SdkLog.logInfo("com.obderen.sdk", "Error retrieving Interstitial markup for caching: " + e.getMessage());
		}
        
		return null;
	}

	protected void notifyListener(Void result) {
        
		// Calls the base onPostExecute directly, because this helper is itself called from the
		// overriding onPostExecute.
		super.onPostExecute(result);  
        
		// listener is optional; when it is null, nothing is notified.
		if(listener != null) {
        
			listener.onCacheReady();
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {

		return fetchMarkup(voids);
	}

	@Override
	protected void onPostExecute(Void result) {

		notifyListener(result);
	}
}
