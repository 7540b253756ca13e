/*
 * Sends every link the banner WebView is about to load to an ACTION_VIEW intent started from the
 * banner activity; returning true keeps the WebView from loading it.
 */
package com.obderen.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links clicked in the banner outside the app.
 */
class BannerWebViewClient extends WebViewClient {

	final DisplayBannerActivity activity;

	BannerWebViewClient(DisplayBannerActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
