package com.obderen.sdk;

/**
 * Display type enum that controls how to display the appwall on Android devices.
 */
public enum DisplayType {

	/**
	 * Displays the Appwall as a pop-up on screen.
	 */
	POPUP,

	/**
	 * Displays the Appwall as a full screen.
	*/
        FULL_SCREEN
}
