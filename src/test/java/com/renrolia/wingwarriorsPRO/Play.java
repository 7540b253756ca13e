package com.renrolia.wingwarriorsPRO;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.obderen.sdk.DisplayAppWallActivity;
import com.obderen.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the program with Robolectric as its host and plays the input given in -Dinput, e.g.
 * mvn test -Dtest=Play -Dinput="23 wait:50 23 shot:menu". Tokens: a key code (23 confirm,
 * 4 back, 19-22 the arrows), tap:x,y or drag:x0,y0,x1,y1 in game pixels, wait:frames, shot:name
 * (a screenshot under target/screens). It prints the state after each step, and the page of each app wall the
 * program opens (served by the stand-in ad server). Not run by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		AdServer.start();
		Host host = new Host();
		// The network is up, as the system's connectivity broadcast tells the program on a device.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.frames(10);
		System.out.println("started, state " + Main.state + ", screen " + Game.screenWidth + "x" + Game.screenHeight);
		int step = 0;
		for (String token : System.getProperty("input", "").trim().split("\\s+")) {
			if (token.isEmpty()) {
				continue;
			}
			String[] arg = token.split("[:,]");
			if (token.startsWith("tap:")) {
				host.tap(Integer.parseInt(arg[1]), Integer.parseInt(arg[2]));
			} else if (token.startsWith("drag:")) {
				host.drag(Integer.parseInt(arg[1]), Integer.parseInt(arg[2]), Integer.parseInt(arg[3]), Integer.parseInt(arg[4]), 8);
			} else if (token.startsWith("wait:")) {
				host.frames(Integer.parseInt(arg[1]));
			} else if (token.startsWith("shot:")) {
				host.screenshot(arg[1]);
			} else {
				host.key(Integer.parseInt(token));
			}
			host.frames(5);
			System.out.println(++step + ". " + token + " -> state " + Main.state);
			Intent wall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (wall != null && wall.getComponent().getClassName().equals(DisplayAppWallActivity.class.getName())) {
				ShadowWebView page = shadowOf(Robolectric.buildActivity(DisplayAppWallActivity.class, wall).setup().get().getWebView());
				System.out.println("   app wall: " + (page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data : page.getLastLoadedUrl()));
			}
		}
		host.frames(25);
		host.screenshot("last");
		System.out.println("end, state " + Main.state + ", screenshot target/screens/last.png");
		host.close();
	}
}
