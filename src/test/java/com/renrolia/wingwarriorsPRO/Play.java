package com.renrolia.wingwarriorsPRO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program with Robolectric as its host and plays the input given in -Dinput, e.g.
 * mvn test -Dtest=Play -Dinput="23 wait:50 23 shot:menu". Tokens: a key code (23 confirm,
 * 4 back, 19-22 the arrows), tap:x,y or drag:x0,y0,x1,y1 in game pixels, wait:frames, shot:name
 * (a screenshot under target/screens). It prints the state after each step. Not run by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Host host = new Host();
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
		}
		host.frames(25);
		host.screenshot("last");
		System.out.println("end, state " + Main.state + ", screenshot target/screens/last.png");
		host.close();
	}
}
