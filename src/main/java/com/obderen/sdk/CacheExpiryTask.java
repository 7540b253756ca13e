/*
 * Runnable scheduled by MarkupCache for expiry: it clears the owner's markup and marks it expired,
 * so getMarkup() throws CacheExpiredException. It then asks the owner to refresh.
 */
package com.obderen.sdk;

class CacheExpiryTask implements Runnable {

	final MarkupCache owner;

	CacheExpiryTask(MarkupCache owner) { 

		this.owner = owner;             
	}

	public void run() {
   
		owner.clearMarkup();
		owner.expired = true;
    
		SdkLog.logDebug("com.obderen.sdk", "CacheRemover has run and has removed expired cache. Will now refresh cache.");
		owner.refreshMarkup();
	}
}
