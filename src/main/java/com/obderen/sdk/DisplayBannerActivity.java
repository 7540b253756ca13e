/*
 * Shows ad HTML markup passed in the launching intent inside a dimmed, dialog-style window with a
 * close button. onCreate reads the size and cache-indicator extras, builds a transparent frame (id
 * 1) holding a vertical content layout (id 2) and the close button, then calls setupWebView.
 * setupWebView creates the web view and loads the markup only the first time. Later calls just
 * re-attach the existing view, which is how a configuration change keeps the page. Web view state
 * is also written into and read back from the saved-instance bundle.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DisplayBannerActivity extends Activity
{
    /**
     * Layout with id 2, looked up again on each setupWebView call.
     */
    protected LinearLayout contentLayout;
    /**
     * Created once and kept across configuration changes; null until the first setupWebView.
     */
    protected WebView webView;
    private int cacheIndicatorColor;
	/**
	 * Copied from the size extra in onCreate.
	 */
	int interstitialWidth;
    int interstitialHeight;

    protected void setupWebView()
    {                
        // Looked up by id, not passed in, so the method also works when onConfigurationChanged
        // calls it again.
        contentLayout = (LinearLayout)findViewById(2);

        LinearLayout.LayoutParams wll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wll.gravity = Gravity.CENTER;
        wll.weight = 1.0f;
        wll.setMargins(0, 0, 0, 0);
		
		// Only the first call builds and loads the view. Later calls skip to adding the existing
		// one, so the page is not reloaded.
		if (webView == null)
		{
            webView = new ObderenWebView(this, this);

            webView.setWebViewClient(new BannerWebViewClient(this));
            // Scripts in the loaded markup run only with JavaScript enabled.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setPadding(0, 0, 0, 0);
            webView.setBackgroundColor(Color.BLACK);
    		
            final Intent intent = getIntent();

            String bannerMarkup;
            // If both extras are present, the cached markup wins.
            if (intent.hasExtra("com.obderen.sdk.BANNER_MARKUP_CACHED_EXTRA"))
            {
                SdkLog.logInfo("com.obderen.sdk", "Loading interstitial using cached markup");
                bannerMarkup = intent.getStringExtra("com.obderen.sdk.BANNER_MARKUP_CACHED_EXTRA");
            }
            else
            {
                bannerMarkup = intent.getStringExtra("com.obderen.sdk.BANNER_MARKUP_EXTRA");
            }
        
            SdkLog.logDebug("com.obderen.sdk", "Banner Ad Markup: " + bannerMarkup);
            webView.loadData(bannerMarkup, "text/html", "utf-8");
		}
		
        contentLayout.addView(webView, wll);
    }//setupWebView

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (webView != null)
        {
            // Detaching first is required. setupWebView adds the same view again, and adding a
            // view that still has a parent throws IllegalStateException.
            contentLayout.removeView(webView);
        }

        SdkLog.logInfo("com.obderen.sdk", "Reconfiguring .... ");
        super.onConfigurationChanged(newConfig);
        SdkLog.logInfo("com.obderen.sdk", "Configuration Change");
        setupWebView();
    }//onConfigurationChanged

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate so that the window is created with it.
        setTheme(android.R.style.Theme_Panel);
        super.onCreate(savedInstanceState);

        if (!NetworkUtils.isConnected(this))
        {
            SdkLog.logInfo("com.obderen.sdk", "No internet connection for Banner display ... finishing()");
            this.finish();
        }

		Intent intent = getIntent();

        // The size extra is required: width and height are read from it straight away.
        InterstitialSize size = (InterstitialSize) intent.getParcelableExtra("com.obderen.sdk.BANNER_INTERSTITIAL_SIZE_EXTRA");
        SdkLog.logInfo("com.obderen.sdk", "Interstitial Size: " + size.getWidth() + " " + size.getHeight());

        interstitialWidth = size.getWidth();
        interstitialHeight = size.getHeight();
		
        boolean cache = intent.getBooleanExtra("com.obderen.sdk.BANNER_CACHE_INDICATOR_ENABLED", false);

        // Only an explicit true extra selects the indicator colour; otherwise the background stays
        // black.
        cacheIndicatorColor = cache ? DisplayUtils.CACHE_INDICATOR_COLOR : Color.BLACK;

        // Dim the background a bit
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims what lies behind this window to 0.625 on the 0-to-1 scale.
        lp.dimAmount = 0.625f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        Bitmap b = DisplayUtils.loadCloseImage(this);

        // A missing close image gives sizes of 0, so the padding and the button offset both
        // collapse to nothing.
        int closeButtonBorderWidth = b != null ? b.getWidth() : 0;
        int closeButtonBorderHeight = b != null ? b.getHeight() : 0;

        
        // Main Container Layout
        FrameLayout mainFrameLayout = new FrameLayout(this);
        mainFrameLayout.setId(1);
        // This enables us to create a dim window and have an overlay outside of the dimming effect
        mainFrameLayout.setBackgroundColor(Color.TRANSPARENT);
        // With clipping off, the close button can draw over the padding without being cut.
        mainFrameLayout.setClipChildren(false);
        mainFrameLayout.setClipToPadding(false);
        // Padding here is half the image size. With a 40x40 image that is 20 on each side, and the
        // button's -20 top and right margins put its top and right edges on the frame's outer
        // edges.
        mainFrameLayout.setPadding(closeButtonBorderWidth/2, closeButtonBorderHeight/2, closeButtonBorderWidth/2, closeButtonBorderHeight/2);
        

        // Content
        LinearLayout contentFrameLayout = new LinearLayout(this);
        contentFrameLayout.setId(2);
        contentFrameLayout.setBackgroundDrawable(DisplayUtils.createBackground(cacheIndicatorColor));
        contentFrameLayout.setOrientation(LinearLayout.VERTICAL);
        contentFrameLayout.setPadding(1,1,1,1);

            // Set the position of the main dialog container                
            FrameLayout.LayoutParams mfll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);            
            // Content anchors to the bottom-left of the frame, unlike the top-left used by both
            // app wall screens.
            mfll.gravity = Gravity.BOTTOM|Gravity.LEFT;
            mfll.setMargins(0, 0, 0, 0);
        

        // Button Image    
        ImageView closeButton = new ImageView(this);
        closeButton.setImageBitmap(b);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setOnClickListener(new CloseClickListener(this));

            // Set the position of the button container                        
            FrameLayout.LayoutParams bfll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);        
            
            bfll.gravity = Gravity.RIGHT;
            bfll.setMargins(0, (-closeButtonBorderHeight/2), (-closeButtonBorderWidth/2), 0);
            
        

        setContentView(mainFrameLayout);
                        
        mainFrameLayout.addView(contentFrameLayout, mfll);
        mainFrameLayout.addView(closeButton, bfll);


        // This call must follow setContentView, because setupWebView finds the content layout by
        // id 2.
        setupWebView();
    }//onCreate

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SdkLog.logInfo("com.obderen.sdk", "Restoring WebView state");
		// On recreation this runs after onCreate, so webView already exists and the saved state is
		// applied on top of the freshly loaded view.
		webView.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SdkLog.logInfo("com.obderen.sdk", "Saving WebView state");
		// The web view's state goes into the same bundle as the activity's own, to be read back in
		// onRestoreInstanceState.
		webView.saveState(outState);
	}
}//DisplayBannerActivity
