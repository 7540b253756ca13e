package com.obderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWallDisplayTest {

	@Test
	public void wallWithoutCacheOpensAtTheRequestUrlForTheSiteId() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		SdkManager.getInstance().setSiteId(4426);

		SdkManager.getInstance().displayWall(app, DisplayType.POPUP);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DisplayAppWallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/", intent.getStringExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA"));
		String url = intent.getStringExtra("com.obderen.sdk.APP_WALL_URL_EXTRA");
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/?siteId=4426&sdk=true&androidId=abc&"));
	}
}
