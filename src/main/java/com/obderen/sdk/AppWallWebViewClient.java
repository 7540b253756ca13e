/*
 * Decides, for each link the AppWall WebView is about to load, whether it stays in that view or
 * goes to another app, and tells the AppWallWebView when a page has finished loading.
 */
package com.obderen.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the AppWall's own pages in its view and opens every other clicked link outside.
 */
class AppWallWebViewClient extends WebViewClient {

	private final Context context;
	private final AppWallWebView webView;
	private final String baseUrl;

	AppWallWebViewClient(Context context, AppWallWebView webView, String baseUrl) {

		this.context = context;
		this.webView = webView;
		this.baseUrl = baseUrl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning false lets the WebView itself load any URL beginning with the base URL.
		if (url.startsWith(baseUrl)) {

			return false;
		}

		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		webView.setUrlLoaded(true);
	}
}
