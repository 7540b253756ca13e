/*
 * Checks the menus' ad views through the real activity: a banner that shows on the sound question
 * and the play menu but hides on pilot select, and an app wall that the play menu opens.
 * toSoundQuestion resets the ad setup for a given provider id and clears the banner statics, which
 * outlive earlier tests, then walks to state 3. The wall test starts a local AdServer and clears
 * the SDK caches, so the first opening loads the wall from its address and the second shows the
 * page fetched in the meantime.
 */
package com.renrolia.wingwarriorsPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.obderen.sdk.DisplayAppWallActivity;
import com.obderen.sdk.SdkManager;
import com.obderen.server.AdServer;
import com.renrolia.ads.AdsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuAdsTest {

	/** Starts the program with the given provider_id and goes through the intro to the sound question (state 3). */
	private static Host toSoundQuestion(int providerId) throws Exception {
		AdsTest.fresh(providerId);
		Main.bannerView = null;
		MenuScreen.viewShown = false;
		Host host = new Host();
		assertTrue(host.reach(1));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.reach(3));
		return host;
	}

	/** A key, then the frames until the program is in state s. */
	private static void key(Host host, int code, int s) {
		host.key(code);
		assertTrue(host.reach(s));
	}

	@Test
	public void theBannerShowsOnTheSoundQuestionAndThePlayMenuAndHidesOnPilotSelect() throws Exception {
		// With provider id 7, the banner shown is an AdView; it may take up to 250 frames to
		// appear.
		Host host = toSoundQuestion(7);
		assertTrue(host.until(() -> MenuScreen.viewShown, 250));
		assertTrue(Main.bannerView instanceof AdView);
		// The sound question leads to the main menu (5), then the play menu (12), then pilot
		// select (11), where the banner must be hidden.
		key(host, KeyEvent.KEYCODE_DPAD_CENTER, 5);
		key(host, KeyEvent.KEYCODE_DPAD_CENTER, 12);
		key(host, KeyEvent.KEYCODE_DPAD_CENTER, 11);
		assertTrue(host.until(() -> !MenuScreen.viewShown, 250));
		// Pilot select takes keys once it has faded in.
		host.frames(30);
		// BACK returns to the play menu, where the banner shows again.
		key(host, KeyEvent.KEYCODE_BACK, 12);
		assertTrue(host.until(() -> MenuScreen.viewShown, 250));
		host.close();
	}

	private static DisplayAppWallActivity openedWall(Host host) {
		Intent[] started = new Intent[1];
		// Polls the started-activity queue once per frame. The first Intent found is kept in a
		// one-element array because a lambda can only capture effectively final locals, and the
		// null check stops a later poll from overwriting it.
		host.until(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 250);
		assertNotNull(started[0]);
		assertEquals(DisplayAppWallActivity.class.getName(), started[0].getComponent().getClassName());
		// The wall is built from that Intent so its web view can be inspected.
		return Robolectric.buildActivity(DisplayAppWallActivity.class, started[0]).setup().get();
	}

	@Test
	public void thePlayMenuOpensTheAppWallFromItsUrlThenFromTheCacheAndItsButtonClosesIt() throws Exception {
		AdServer.start();
		SdkManager.getInstance().clearCaches();
		// With provider id 0, the play menu opens the app wall instead of a banner.
		Host host = toSoundQuestion(0);
		key(host, KeyEvent.KEYCODE_DPAD_CENTER, 5);
		key(host, KeyEvent.KEYCODE_DPAD_CENTER, 12);
		DisplayAppWallActivity wall = openedWall(host);
		String url = shadowOf(wall.getWebView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/?siteId=4426&sdk=true"));
		((ViewGroup) wall.findViewById(1)).getChildAt(1).performClick();
		assertTrue(wall.isFinishing());
		// Meanwhile the wall is fetched for the next time.
		assertNotNull(AdServer.take("/?siteId=4426&sdk=true"));
		// Going to pilot select and back enters the play menu again, which opens the wall a second
		// time from the cached page.
		key(host, KeyEvent.KEYCODE_DPAD_CENTER, 11);
		host.frames(30);
		key(host, KeyEvent.KEYCODE_BACK, 12);
		String page = shadowOf(openedWall(host).getWebView()).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Apps for site 4426"));
		host.close();
	}
}
