/*
 * Starts the real activity on Host's bitmap surface and confirms through the intro (1) and the
 * sound question (3) to the main menu (5). The main menu must have four entries with PLAY first,
 * and close destroys the activity before later tests.
 */
package com.renrolia.wingwarriorsPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	@Test
	public void startsThroughTheIntroAndTheSoundQuestionToTheMainMenu() {
		Host host = new Host();
		assertTrue(host.reach(1));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.reach(3));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.reach(5));
		assertEquals(4, SelectionMenu.itemCount);
		assertEquals("PLAY", SelectionMenu.labels[SelectionMenu.optionValues[0][0]]);
		host.close();
	}
}
