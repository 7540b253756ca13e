/*
 * Base Activity that reads its launch Intent, checks it, then lazily builds a full-window WebView
 * and fills it from either cached HTML or a request URL. readIntentExtras() must run before
 * getWebView(), because getWebView() uses the base URL and content source that it stores. The
 * WebView field outlives configuration changes: onConfigurationChanged removes it from
 * getContainer() before calling setupLayout() again, so the same instance can be added back. The
 * save and restore hooks copy its state through the Bundle.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Abstract base class for the full screen and pop-up Activity implementations.
 * 
 * Manages the creation of the WebView and loads the AppWall from cached markup or its request URL.
 */
abstract class AppWallActivity extends Activity {
   
	private WebView webView;
	private String baseUrl;
	private String cachedMarkup;
	private String requestUrl; 

	/**
	 * Only API 11 (Honeycomb) and later have this flag; on older versions the window is left
	 * unchanged.
	 */
	public static void enableHardwareAcceleration(Window window) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			SdkLog.logInfo("com.obderen.sdk", "Use hardware acceleration has been enabled for AppWall window");
		} 
    	}

	public static void loadRequestUrl(WebView webView, String requestUrl) {

		SdkLog.logInfo("com.obderen.sdk", "Loading AppWall using request URL: " + requestUrl);
		webView.loadUrl(requestUrl);
	}

	public static void loadCachedMarkup(WebView webView, String cachedMarkup, String baseUrl) {

		SdkLog.logInfo("com.obderen.sdk", "Loading AppWall using cached markup");
		// Passing baseUrl lets relative links and scripts in the cached markup resolve against the
		// AppWall server; the history URL is left null.
		webView.loadDataWithBaseURL(baseUrl, cachedMarkup, "text/html", "utf-8", null);
	}

	/**
	 * Requires a base URL and exactly one of markup or request URL; both set or both null throws
	 * IllegalStateException. The fields are still assigned after a failed connectivity check,
	 * because finish() does not stop this method.
	 */
	private void initParameters(String baseUrl, String cachedMarkup, String requestUrl) {

		if (baseUrl == null) {

			throw new IllegalStateException("Base URL must be supplied to init()");
		}

		if (cachedMarkup != null && requestUrl != null) {

			throw new IllegalStateException("Either landing page cache or request URL should be supplied, but not both");
		}

		if (cachedMarkup == null && requestUrl == null) {

			throw new IllegalStateException("Landing page cache or request URL must be supplied");
		}

		checkConnectivity();

		this.baseUrl = baseUrl;
		this.cachedMarkup = cachedMarkup;
        	this.requestUrl = requestUrl;
	}

	private void checkConnectivity() {

		if (!NetworkUtils.isConnected(this)) {

			SdkLog.logInfo("com.obderen.sdk", "No internet connection for AppWall display ... finishing()");  
			// finish() only asks for the Activity to close; control returns to the caller, which
			// carries on.
			finish();
		}        
	}

	private WebView createWebView() {

		AppWallWebView webView = new AppWallWebView(this, baseUrl);
                                
		Window window = getWindow();           
		WindowManager.LayoutParams lp = window.getAttributes();
		
		// MATCH_PARENT on both axes makes the window fill the screen, including in the pop-up
		// subclass.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;        
		window.setAttributes(lp);
               
		return webView;
	}    

	protected void readIntentExtras() {

		Intent intent = getIntent();

		// If the markup extra is present the cached path is chosen, and any request URL extra is
		// ignored and passed as null so initParameters sees a single source.
		if(intent.hasExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA")) {

			initParameters(intent.getStringExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA"), intent.getStringExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA"), null);

		} else {

			initParameters(intent.getStringExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA"), null, intent.getStringExtra("com.obderen.sdk.APP_WALL_URL_EXTRA"));              
		}

		// Defaults to true when the extra is absent.
		boolean hwAccelEnabled = intent.getBooleanExtra("com.obderen.sdk.APP_WALL_ENABLE_HW_ACCEL_EXTRA", true);

                if (hwAccelEnabled) {

			enableHardwareAcceleration(getWindow());
                }
	}

	protected abstract void setupLayout();

	protected abstract ViewGroup getContainer();

	/**
	 * Creates and loads the WebView on the first call only; later calls return the same instance
	 * without reloading it.
	 */
	public WebView getWebView() {

		if (webView != null) {

		} else {

			webView = createWebView();

			if (cachedMarkup != null) {

				loadCachedMarkup(webView, cachedMarkup, baseUrl);                
			} else {

				loadRequestUrl(webView, requestUrl);
			}
		}

		return webView;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
                      
		// webView is null until getWebView() has run; otherwise it is detached first, since
		// Android will not add a view that already has a parent.
		if (webView != null) {
        		
			getContainer().removeView(webView);
		}
        	
		SdkLog.logDebug("com.obderen.sdk", "Reconfiguring .... ");
		super.onConfigurationChanged(newConfig);
        	
		SdkLog.logDebug("com.obderen.sdk", "Configuration Change");
		setupLayout();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
        	
		SdkLog.logDebug("com.obderen.sdk", "Restoring WebView state");
		// Restores the WebView's back/forward list from the Bundle written by onSaveInstanceState.
		webView.restoreState(savedInstanceState);
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
        	
		SdkLog.logDebug("com.obderen.sdk", "Saving WebView state");
		webView.saveState(outState);
	}
}
