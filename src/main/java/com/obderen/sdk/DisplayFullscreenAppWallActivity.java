/*
 * Shows an app wall in a title-less window, with a close button inset at the top right of its
 * frame. readIntentExtras builds the frame (id 1), the content layout (id 2) tinted by the
 * cache-indicator extra, and the button. setupLayout puts the view from getWebView into id 2, and
 * getContainer returns that layout. No background dimming or frame padding is applied, and
 * onCreate sets no theme.
 */
package com.obderen.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DisplayFullscreenAppWallActivity extends AppWallActivity {
    protected LinearLayout contentLayout;
    private int cacheIndicatorColor;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // requestWindowFeature only takes effect before content is set, so it must stay ahead of
        // the setContentView call further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        boolean cache = intent.getBooleanExtra("com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED", false);
        // Only an explicit true extra selects the indicator colour; otherwise the background is
        // black.
        cacheIndicatorColor = cache ? DisplayUtils.CACHE_INDICATOR_COLOR : Color.BLACK;

        // The button's position uses fixed margins, so a missing image changes only what the
        // button shows.
        Bitmap b = DisplayUtils.loadCloseImage(this);
        
        // Main Container Layout
        FrameLayout mainFrameLayout = new FrameLayout(this);
        mainFrameLayout.setId(1);
        mainFrameLayout.setBackgroundColor(Color.TRANSPARENT);


        // Content
        LinearLayout contentFrameLayout = new LinearLayout(this);
        contentFrameLayout.setId(2);
        contentFrameLayout.setBackgroundDrawable(DisplayUtils.createBackground(cacheIndicatorColor));
        contentFrameLayout.setOrientation(LinearLayout.VERTICAL);
        contentFrameLayout.setPadding(1,1,1,1);

            // Set the position of the main dialog container
            FrameLayout.LayoutParams mfll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mfll.gravity = Gravity.TOP|Gravity.LEFT;
            mfll.setMargins(0, 0, 0, 0);

        // Button Image
        ImageView closeButton = new ImageView(this);
        closeButton.setImageBitmap(b);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setOnClickListener(new CloseClickListener(this));

            // Set the position of the button container
            FrameLayout.LayoutParams bfll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            bfll.gravity = Gravity.RIGHT;
            // Positive 5-pixel margins keep the button inside the frame's top-right corner, so no
            // clipping or padding changes are needed.
            bfll.setMargins(0, 5, 5, 0);


        setContentView(mainFrameLayout);

        mainFrameLayout.addView(contentFrameLayout, mfll);
        mainFrameLayout.addView(closeButton, bfll);
    }

    @Override
    protected void setupLayout()
    {                
        // Id 2 resolves only after readIntentExtras has set the content view; onCreate guarantees
        // this by calling it first.
        contentLayout = (LinearLayout)findViewById(2);

        LinearLayout.LayoutParams wll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wll.gravity = Gravity.CENTER;
        wll.weight = 1.0f;
        wll.setMargins(0, 0, 0, 0);

        contentLayout.addView(getWebView(), wll);
    }//setupLayout

    @Override
    protected ViewGroup getContainer()
    {
        return contentLayout;
    }//getContainer

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        setupLayout();
    }//onCreate
}//DisplayFullscreenAppWallActivity
