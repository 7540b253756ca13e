/*
 * Builds AppWall requests from the site ID and AppWall URL held by SdkManager, a cached WebView
 * user agent and the device usage parameters from ParameterBuilder.
 */
package com.obderen.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.obderen.ads.AppWallRequest;
import com.obderen.ads.QueryParams;

/**
 * Factory for creating AppWall request objects.
 */
class RequestFactory {
    
	private static String userAgent;
	private static final ParameterBuilder paramBuilder = new ParameterBuilder();
        
	public static AppWallRequest buildRequest(Context context) {
    		    
		// The user agent is read once from a throwaway WebView and kept in a static field, so
		// later calls create no WebView.
		if (userAgent == null) {
       
			WebView webView = new WebView(context);
			setUserAgent(webView.getSettings().getUserAgentString());
       		}
        
		QueryParams params = paramBuilder.buildUsageParameters(context);                
		return new AppWallRequest(SdkManager.getInstance().getSiteId(), SdkManager.getInstance().getAppWallUrl(), userAgent, params);
    	}

	private static  void setUserAgent(String userAgent) {

		RequestFactory.userAgent = userAgent;
	}
}
