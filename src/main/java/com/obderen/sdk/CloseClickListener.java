package com.obderen.sdk;

import android.view.View;

/**
 * Closes the pop-up AppWall activity when its close view is tapped.
 */
class CloseClickListener implements View.OnClickListener {

	final DisplayAppWallActivity activity;

	CloseClickListener(DisplayAppWallActivity activity) { 
       
		this.activity = activity;             
        }   

	@Override
	public void onClick(View v) {

		activity.finish();
	}
}
