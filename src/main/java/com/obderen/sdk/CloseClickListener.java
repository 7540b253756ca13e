package com.obderen.sdk;

import android.app.Activity;
import android.view.View;

/**
 * Closes the AppWall or banner activity when its close view is tapped.
 */
class CloseClickListener implements View.OnClickListener {

	final Activity activity;

	CloseClickListener(Activity activity) { 
       
		this.activity = activity;             
        }   

	@Override
	public void onClick(View v) {

		activity.finish();
	}
}
