package com.obderen.sdk;

import android.content.Context;
import android.content.Intent;

import com.obderen.ads.AdMarkupBuilder;
import com.obderen.ads.AppWallRequest;

/**
 * Displays the AppWall as a pop-up or full-screen activity and caches its markup in the background.
 */
class AppWallDisplay {

	private String baseUrl;
	private AppWallMarkupCache markupCache;
	private int siteId;
	private boolean hwAccelEnabled;
	private boolean cacheIndicatorEnabled = false;

	/**
	 * Starts the pop-up or full-screen activity. The extras carry either cached markup or a
	 * request URL, never both, because AppWallActivity throws IllegalStateException for both or
	 * neither.
	 */
	private void startDisplayActivity(Context context, DisplayType displayType, String cachedMarkup) {

		Intent intent;

		switch (displayType) {
		case POPUP:

			SdkLog.logInfo("com.obderen.sdk", "Using Popup display type for AppWall");
			intent = new Intent(context, DisplayAppWallActivity.class);
			break;

		case FULL_SCREEN:

			SdkLog.logInfo("com.obderen.sdk", "Using Fullscreen display type for AppWall");
			intent = new Intent(context, DisplayFullscreenAppWallActivity.class);                
			break;

		// A null displayType fails at the switch with NullPointerException instead. displayWall
		// catches and logs either.
		default:
			throw new UnsupportedOperationException("Unsupported Display Type: " + displayType.toString());
		}

		// Needed because the context passed in may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.obderen.sdk.APP_WALL_ENABLE_HW_ACCEL_EXTRA", isHwAccelEnabled());
		// The activity throws without a base URL, so this must be non-null on both paths.
		intent.putExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA", getBaseUrl());

		if (cachedMarkup != null) {

			intent.putExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA", cachedMarkup);
			// The cache indicator is only sent with markup. The request URL path leaves it out.
			intent.putExtra("com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED", isCacheIndicatorEnabled());

		} else {
			final AppWallRequest request = RequestFactory.buildRequest(context);
			final AdMarkupBuilder builder = new AdMarkupBuilder();
			intent.putExtra("com.obderen.sdk.APP_WALL_URL_EXTRA", builder.getSdkUrl(request));
		}

		context.startActivity(intent);
	}

	/**
	 * Returns cached markup at most once: a hit is invalidated so it is never shown twice. An
	 * expired cache yields null, so the request URL is used.
	 */
	private String getValidCachedMarkup() {

		String cachedMarkup = null;

		try{

			cachedMarkup = markupCache.getMarkup();

			if (cachedMarkup != null) {

				markupCache.invalidate();
			}             

		}catch(CacheExpiredException ce){

			SdkLog.logWarning("com.obderen.sdk", "AppWall cache has expired and will not be used during display");
		}              

		return cachedMarkup;
	}

	/**
	 * Sets the siteId for this request.
	 * 
	 * The siteId must be greater than 0 before the AppWall is displayed or cached, otherwise an
	 * IllegalStateException is thrown.
	 * 
	 * @param siteId Site ID.
	 */
	public void setSiteId(int siteId) {

		this.siteId = siteId;
	}

	/**
	 * Background fetches and caches the Markup content.
	 * 
	 * @param context Must be a valid Android context.
	 */
	public void cacheAppWall(Context context) {

		// Without a connection nothing is fetched and the cache keeps what it holds.
		if (!NetworkUtils.isConnected(context)) {

			SdkLog.logInfo("com.obderen.sdk", "No internet connection to cache the AppWall");

		} else {

			final AppWallRequest request = RequestFactory.buildRequest(context);
			// The cache keeps the request and this helper so its expiry refresh can fetch again.
			markupCache.setRequest(request);
			markupCache.setDisplayHelper(this);
			startMarkupFetch(request);             
		}
	}

	/**
	 * Displays the AppWall in the screen format specified by the mandatory DisplayType param.
	 * 
	 * Valid cached markup is used if present, otherwise the AppWall is loaded from its request URL.
	 * The cache is refreshed afterwards.
	 * 
	 * @param context Must be a valid Android activity context. 
	 * @param displayType Fullscreen or popup screen display type. See DisplayType enum for details.
	 */
	public void displayWall(Context context, DisplayType displayType) {

		// Thrown outside the try below, so this reaches the caller instead of being logged.
		if(siteId <= 0) {

			throw new IllegalStateException("siteId must have a value greater than 0 before displayWall can be used");
		} 

		try{

			startDisplayActivity(context, displayType, getValidCachedMarkup());
			// Displays with the current copy first, then refetches so the next display has fresh
			// markup. Exceptions from either step are logged, not rethrown.
			cacheAppWall(context);                

		} catch(Exception ex) {

			SdkLog.logError("com.obderen.sdk", "Exception displaying AppWall: " + ex.getMessage());
		}
	}  

	/**
	 * Fetches and caches the markup in the background.
	 */
	public void startMarkupFetch(AppWallRequest request) {

		// Also reached from the cache's expiry refresh. Nothing here catches this exception.
		if(siteId <= 0) {

			throw new IllegalStateException("siteId must have a value greater than 0 before AppWall requeset can be created");
		}

		new AppWallMarkupTask(markupCache, request).execute();
	}

	/**
	 * Sets the markup cache.
	 */
	public void setMarkupCache(AppWallMarkupCache markupCache) { 

		this.markupCache = markupCache;                     
	}

	public void setBaseUrl(String baseUrl) { 

		this.baseUrl = baseUrl;                     
	}

	public void setHwAccelEnabled(boolean hwAccelEnabled) {

		this.hwAccelEnabled = hwAccelEnabled;
	}

	public boolean isHwAccelEnabled() { 

		return hwAccelEnabled;
	}

	public String getBaseUrl() {

		return baseUrl;
	}

	public void setCacheIndicatorEnabled(boolean cacheIndicatorEnabled) { 

		this.cacheIndicatorEnabled = cacheIndicatorEnabled; 
	}

	public boolean isCacheIndicatorEnabled() { 

		return cacheIndicatorEnabled; 
	}    
}
