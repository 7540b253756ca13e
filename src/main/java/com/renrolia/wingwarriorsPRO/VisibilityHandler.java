/*
 * Sets Main.overlayView's visibility to each message's what value.
 */
package com.renrolia.wingwarriorsPRO;

import android.os.Handler;
import android.os.Message;

final class VisibilityHandler extends Handler
{
	public void handleMessage(Message msg){ 
		Main.overlayView.setVisibility(msg.what); 
	}
}
