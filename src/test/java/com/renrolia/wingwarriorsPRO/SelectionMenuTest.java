/*
 * Tests SelectionMenu through a real Game view. Key and touch events go through Game's handlers,
 * and each is followed by one frame that advances Main.frameCount and calls SelectionMenu.update.
 * open resets the static menu between cases, with or without cycling values.
 */
package com.renrolia.wingwarriorsPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu rules every screen rests on, with input given to a Game view and one update a frame:
 * three rows 50 px apart centred on y 200 (rows at 150, 200 and 250); the middle one has three
 * values.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionMenuTest {
	Game game;

	@Before
	public void setUp() {
		SndManager.enabled = false;
		game = new Game(RuntimeEnvironment.getApplication());
		open(false);
	}

	static void open(boolean cycle) {
		SelectionMenu.setup(new String[]{"A", "B", "C", "D", "E"}, new byte[][]{{0}, {1, 2, 3}, {4}}, (byte) -1,
				(short) 0, (short) 200, 0, 3, 0, 1, 1, 0, 0, 50);
		// The first test shows what this flag changes: with it set, confirm on row 1 steps that
		// row's value instead of finishing the menu.
		SelectionMenu.cycleValues = cycle;
	}

	/**
	 * The hold in the touch test is counted against Main.tapMaxTicks by these frames.
	 */
	static void frame() {
		Main.frameCount++;
		SelectionMenu.update();
	}

	/**
	 * Down, then a frame, then up: update sees the key held for exactly one frame.
	 */
	void key(int code) {
		game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frame();
		game.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	void touch(int action, int y) {
		long now = SystemClock.uptimeMillis();
		// x stays at 100, so only y picks the row; the event is recycled after dispatch, as obtain
		// requires.
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		game.onTouchEvent(e);
		e.recycle();
		frame();
	}

	@Test
	public void cursorAndValuesWrapAround() {
		// Up from row 0 wraps to row 2; two downs then go 2 to 0 to 1.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(2, SelectionMenu.selectedIndex);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, SelectionMenu.selectedIndex);
		// On row 1 the value 0 wraps to 2 going left, and 2 wraps back to 0 going right.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(SelectionMenu.valueChanged);
		assertEquals(2, SelectionMenu.selections[1]);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, SelectionMenu.selections[1]);
		open(true);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, SelectionMenu.selections[1]);
		assertFalse(SelectionMenu.finished);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(SelectionMenu.finished);
		assertEquals(2, SelectionMenu.selectedIndex);
	}

	@Test
	public void aShortTouchOnOneRowIsATapAndADragOrAHoldIsNot() {
		// Pressed on row 0 and released on row 1 at 205: the cursor follows the finger, but a drag
		// confirms nothing.
		touch(MotionEvent.ACTION_DOWN, 150);
		touch(MotionEvent.ACTION_MOVE, 205);
		touch(MotionEvent.ACTION_UP, 205);
		assertEquals(1, SelectionMenu.selectedIndex);
		assertFalse(SelectionMenu.finished);
		touch(MotionEvent.ACTION_DOWN, 250);
		// These frames plus the down frame hold the touch past Main.tapMaxTicks, so the release
		// moves the cursor without confirming.
		for (int i = 0; i < Main.tapMaxTicks; i++) {
			frame();
		}
		touch(MotionEvent.ACTION_UP, 250);
		assertEquals(2, SelectionMenu.selectedIndex);
		assertFalse(SelectionMenu.finished);
		open(true);
		// With cycling, a tap at 195 (row 1 at 200) steps its value, and a tap at 160 (row 0 at
		// 150) confirms.
		touch(MotionEvent.ACTION_DOWN, 195);
		touch(MotionEvent.ACTION_UP, 195);
		assertTrue(SelectionMenu.valueChanged);
		assertFalse(SelectionMenu.finished);
		touch(MotionEvent.ACTION_DOWN, 160);
		touch(MotionEvent.ACTION_UP, 160);
		assertTrue(SelectionMenu.finished);
		assertEquals(0, SelectionMenu.selectedIndex);
	}
}
