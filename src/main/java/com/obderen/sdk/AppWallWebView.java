/*
 * WebView set up for the AppWall with no HTTP cache, JavaScript on, high render priority and a
 * client built from the base URL. Each of the four load overrides sets urlLoaded to true before
 * delegating to WebView.
 */
package com.obderen.sdk;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

/**
 * WebView for the AppWall that records when content has been loaded.
 */
public class AppWallWebView extends WebView {

    private boolean urlLoaded;
    final String baseUrl;
       
    public AppWallWebView(Context context, String baseUrl) {
        
        super(context);
        this.baseUrl = baseUrl;
        setWebViewClient(new AppWallWebViewClient(context, this, baseUrl));        
        WebSettings webSettings = getSettings();
        // LOAD_NO_CACHE makes every load go to the network and not to the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);             
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }    
    
    /**
     * The load overrides only ever set the flag to true; this setter is how it goes back to false.
     */
    public synchronized void setUrlLoaded(boolean urlLoaded) {
        this.urlLoaded = urlLoaded;        
    }
    
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        this.urlLoaded = true;
        super.loadData(data, mimeType, encoding);
    }
    
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.urlLoaded = true;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    
    @Override
    public void loadUrl(String url) {
        this.urlLoaded = true;
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        this.urlLoaded = true;
        super.loadUrl(url, additionalHttpHeaders);
    }
}
