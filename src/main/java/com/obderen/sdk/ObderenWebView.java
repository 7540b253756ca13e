/*
 * A WebView subclass that adds nothing beyond being built from the given context.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * WebView for the banner activity.
 */
class ObderenWebView extends WebView {

	ObderenWebView(Context context, Activity activity) {

		super(context);
	}
}
