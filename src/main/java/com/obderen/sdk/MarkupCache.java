package com.obderen.sdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Time to live based cache for storing markup.
 * 
 * On expiry, the markup is cleared, marked as expired and refreshMarkup() is called.
 */
abstract class MarkupCache {

	private String markup;
	private boolean hasMarkup;
	private final String logTag = "com.obderen.sdk";
	boolean expired;    
	/**
	 * Read each time markup is stored: 60 * 60 = 3600 seconds.
	 */
	protected int expirySeconds = 60 * 60; //1 hour default
	// One scheduler thread serves every cache, so caches that come and go leave no threads behind.
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	final Runnable expiryTask = new CacheExpiryTask(this); 
	ScheduledFuture expiryFuture;
        
	final void clearMarkup() {

		synchronized(this) {

			this.markup = null;
			this.hasMarkup = false;

			SdkLog.logDebug(logTag, "Markup cache cleared");
		}               
	}
    
	protected abstract void refreshMarkup();

        public void storeMarkup(String markup) {

		synchronized (this) {

    			// Cancels the previous expiry timer so at most one is pending.
    			if(hasMarkup) {

				invalidate();                     
			}

			this.markup = markup;
			this.hasMarkup = true;
			// Storing markup is the only way the expired flag is cleared.
			this.expired = false;

			expiryFuture = scheduler.schedule(expiryTask, expirySeconds, TimeUnit.SECONDS);
		}
	}

	public void invalidate() {

		synchronized (this) {

			clearMarkup();

			if(expiryFuture != null) {

				expiryFuture.cancel(true);
			}
		}                
    	}

	public String getMarkup() {

		synchronized (this) {

			// Set by CacheExpiryTask. invalidate leaves it unchanged.
			if(expired) {

				throw new CacheExpiredException("Markup is expired and had been removed from storage");

			} else {

				return markup;
			}               
		}
	}
}
