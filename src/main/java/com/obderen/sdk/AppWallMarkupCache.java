/*
 * Markup cache whose expiry refresh starts a new background fetch through the AppWallDisplay it
 * holds. setRequest and setDisplayHelper must both be called before expiry, because refreshMarkup
 * reads both.
 */
package com.obderen.sdk;

import com.obderen.ads.AppWallRequest;

/**
 * AppWall markup cache that refetches the markup through its AppWallDisplay on expiry.
 */
class AppWallMarkupCache extends MarkupCache {
    
	private AppWallRequest request;
	private AppWallDisplay wallHelper;

	@Override
	public void refreshMarkup() {
        	
		if(wallHelper == null) {
             
			throw new IllegalStateException("AppWallHelper is missing!");
		}

		// Rebinds the display to this cache and sets its base URL from the request before the
		// fetch starts.
		wallHelper.setMarkupCache(this);
		wallHelper.setBaseUrl(request.getUrl());
		wallHelper.startMarkupFetch(request);
	}
	
	public void setRequest(AppWallRequest request) {
           
		this.request = request;
	}
	
	public void setDisplayHelper(AppWallDisplay helper) {
	
		this.wallHelper = helper;
	}
}
