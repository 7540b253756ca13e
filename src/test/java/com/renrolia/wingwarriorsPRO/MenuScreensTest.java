/*
 * Drives every menu screen of the real activity with key codes and taps in 320x480 game pixels,
 * and checks Main.state, the MenuScreen and SelectionMenu statics and pixels of the last posted
 * frame. start resets the statics a new process would have, seeds all five ranking tables with
 * 3000, 2000 and 1000, and answers the sound question. fresh also runs after each test. Tests of
 * saved settings close the Host, reset a static in memory and start a second Host to see the
 * stored value return.
 */
package com.renrolia.wingwarriorsPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.security.Permission;

/**
 * The menu screens, driven through Main, Game and the render loop with keys and touches
 * (320x480 game pixels), reading the state and the posted screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuScreensTest {
	/**
	 * Android's key codes as numbers: DPAD_CENTER 23, BACK 4, and DPAD_UP, DOWN, LEFT and RIGHT 19
	 * to 22.
	 */
	static final int OK = 23, BACK = 4, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22;

	/**
	 * A new process's statics (an exit before leaves its flags set and its music released), then
	 * the program up to the main menu with sound as asked.
	 */
	Host start(boolean sound) {
		fresh();
		// With introPhase 4 instead of fresh's 0, the program reaches the sound question (3)
		// without the confirm the intro otherwise needs.
		MenuScreen.introPhase = 4;
		MenuScreen.cheatEnabled = false;
		MenuScreen.continueLimit = 0;
		MenuScreen.layouts = null;
		MenuScreen.selectedSlot = 0;
		GameScreen.newRecord = false;
		Game.vibrationEnabled = true;
		Main.language = 0;
		for (int t = 0; t < 5; t++) {
			for (int r = 0; r < 3; r++) {
				// Rows 0 to 2 of each table get 3000, 2000 and 1000; for example, r = 1 gives 3000
				// - 1000 = 2000.
				MenuScreen.slotScores[t][r] = 3000 - r * 1000;
			}
		}
		Host host = new Host();
		assertTrue(host.reach(3));
		assertTrue(host.answerSound(sound));
		return host;
	}

	/** The statics a new process has, restored after each test too for the tests that follow. */
	@After
	public void fresh() {
		Game.quitRequested = Game.exitRequested = false;
		// A currentTrack of -1 means no track is playing, which matches the value the options test
		// expects once sound is off.
		SndManager.currentTrack = -1;
		MenuScreen.introPhase = 0;
	}

	/** Pure white pixels (text) in a rectangle of the last frame. */
	static int white(Host host, int x0, int y0, int x1, int y1) {
		// Counts exact opaque-white pixels in the half-open box from x0,y0 to x1,y1. Edge pixels
		// of any other shade are not counted, so the tests compare counts or use loose thresholds.
		Bitmap b = host.frame();
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				n += b.getPixel(x, y) == 0xFFFFFFFF ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void introIsSkippedAndTheSoundAnswerStartsTheMenuMusic() {
		fresh();
		// Sound starts off. A tap at the bottom left skips the intro, whose centre pixel is
		// already drawn, and a tap at y 289 on the sound question turns sound on and starts track
		// 0.
		SndManager.enabled = false;
		Host host = new Host();
		assertTrue(host.reach(1));
		host.frames(5);
		assertEquals(1, Main.state);
		assertNotEquals(0, host.frame().getPixel(160, 240));
		host.tap(40, 460);
		assertTrue(host.reach(3));
		host.frames(15);
		host.tap(100, 289);
		assertTrue(host.reach(5));
		assertTrue(SndManager.enabled);
		assertEquals(0, SndManager.currentTrack);
		host.frames(10);
		assertTrue(white(host, 0, 160, 320, 360) > 100);
		host.close();
	}

	@Test
	public void mainMenuEntriesAndTheExitMenu() throws Exception {
		Host host = start(true);
		// Each pair is a tap height and the state it opens: 183 the play menu (12), 236 the
		// options (6), 289 help (9) and 342 about (8). BACK returns each one to the main menu.
		int[][] entries = {{183, 12}, {236, 6}, {289, 9}, {342, 8}};
		for (int[] e : entries) {
			host.tap(100, e[0]);
			assertTrue(host.reach(e[1]));
			host.key(BACK);
			assertTrue(host.reach(5));
		}
		host.key(DOWN);
		// frameTags maps the highlighted index to its caption text.
		assertEquals("START A GAME - ", Main.texts[MenuScreen.frameTags[SelectionMenu.selectedIndex]]);
		host.key(DOWN);
		assertEquals("SOUND, VIBRATION AND LANGUAGE - ", Main.texts[MenuScreen.frameTags[SelectionMenu.selectedIndex]]);
		// BACK on the main menu opens the exit menu (7); tapping its row at 236 goes back to the
		// main menu.
		host.key(BACK);
		assertTrue(host.reach(7));
		host.tap(100, 236);
		assertTrue(host.reach(5));
		host.key(BACK);
		assertTrue(host.reach(7));
		assertNotNull(SndManager.musicPlayer);
		// A SecurityManager that records the status and throws catches System.exit, so the JVM
		// running the tests survives; checkPermission allows everything else. The exit row must
		// stop the render thread, which is joined for up to five seconds, release the music player
		// and exit with status 8. The finally block restores the manager and the flags for later
		// tests.
		SecurityManager before = System.getSecurityManager();
		final int[] exit = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("kept alive");
			}
		});
		try {
			host.key(DOWN);
			host.key(OK);
			host.main.game.thread.join(5000);
		} finally {
			System.setSecurityManager(before);
			Game.quitRequested = Game.exitRequested = false;
		}
		assertFalse(Game.running);
		assertFalse(host.main.game.thread.isAlive());
		assertEquals(8, exit[0]);
		assertNull(SndManager.musicPlayer);
		host.close();
	}

	@Test
	public void optionsSoundVibrationAndALanguageThatOutlivesARestart() {
		// The options screen (6) has three rows. Two confirms turn sound on with track 0, then off
		// again. A tap at 263 and then RIGHT switch vibration off and back on, with a 300 ms buzz
		// on the way back on.
		Host host = start(false);
		host.tap(100, 236);
		assertTrue(host.reach(6));
		assertEquals(3, SelectionMenu.itemCount);
		host.key(OK);
		assertTrue(SndManager.enabled);
		assertEquals(0, SndManager.currentTrack);
		host.key(OK);
		assertFalse(SndManager.enabled);
		assertEquals(-1, SndManager.currentTrack);
		Vibrator vibrator = (Vibrator) host.main.getSystemService(Context.VIBRATOR_SERVICE);
		host.tap(100, 263);
		assertFalse(Game.vibrationEnabled);
		host.key(RIGHT);
		assertTrue(Game.vibrationEnabled);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		// The row at 316 opens the language list (10). Choosing the third language must reload the
		// help text that was overwritten between frames.
		host.tap(100, 316);
		assertTrue(host.reach(10));
		Host.between(() -> Main.helpTexts[1] = "stale");
		host.key(DOWN);
		host.key(DOWN);
		host.key(OK);
		assertTrue(host.reach(6));
		assertEquals(2, Main.language);
		assertEquals("WING WARRIORS PRO", Main.helpTexts[1]);
		host.close();

		// Main.language is reset only in memory, so a new Host that reads 2 shows the choice was
		// saved.
		Main.language = 0;
		fresh();
		host = new Host();
		assertTrue(host.reach(3));
		assertEquals(2, Main.language);
		host.close();
	}

	@Test
	public void helpTypesEachPageThenTurnsIt() {
		Host host = start(false);
		// Help (9) types its page out: three frames in, the textDelay check shows typing is still
		// under way, and OK completes the page with more white pixels.
		host.tap(100, 289);
		assertTrue(host.reach(9));
		host.frames(3);
		int typing = white(host, 0, 120, 320, 400);
		assertTrue(MenuScreen.waitTicks * 3 < Game.textDelay);
		host.key(OK);
		host.frames(2);
		assertTrue(white(host, 0, 120, 320, 400) > typing);
		assertEquals(0, MenuScreen.stageNumber);
		// A tap at the bottom left turns to page 1 and draws the bottom strip. Four confirms then
		// leave help for the main menu.
		host.tap(40, 460);
		host.frames(2);
		assertEquals(1, MenuScreen.stageNumber);
		assertTrue(white(host, 100, 440, 220, 480) > 0);
		host.key(OK);
		host.key(OK);
		host.key(OK);
		host.key(OK);
		assertTrue(host.reach(5));
		host.close();
	}

	@Test
	public void aboutPagesSlideInAndTheCheatUnlocksThePlayMenu() {
		Host host = start(false);
		// UP from the first row wraps to the last, which opens about (8). Its pages slide in: the
		// first offset starts negative, and the last reaches 0 within 40 frames.
		host.key(UP);
		host.key(OK);
		assertTrue(host.reach(8));
		assertTrue(MenuScreen.slideOffsets[0] < 0);
		host.frames(40);
		assertEquals(0, MenuScreen.slideOffsets[MenuScreen.slideOffsets.length - 1]);
		host.key(OK);
		assertEquals(1, MenuScreen.layoutIndex);
		int before = white(host, 0, 0, 320, 170);
		// On page 1, the four arrow keys and then two rounds of taps at the top, bottom, left and
		// right edges unlock the cheat. It stays off until the last tap, after which the page
		// shows more text and the play menu gains a fourth row.
		int[] keys = {UP, DOWN, LEFT, RIGHT};
		int[][] edges = {{160, 50}, {160, 420}, {30, 240}, {290, 240}};
		for (int k : keys) {
			host.key(k);
		}
		for (int round = 0; round < 2; round++) {
			for (int[] e : edges) {
				assertFalse(MenuScreen.cheatEnabled);
				host.tap(e[0], e[1]);
			}
		}
		assertTrue(MenuScreen.cheatEnabled);
		host.frames(2);
		assertTrue(white(host, 0, 0, 320, 170) > before + 200);
		host.key(BACK);
		assertTrue(host.reach(5));
		host.tap(100, 183);
		assertTrue(host.reach(12));
		assertEquals(4, SelectionMenu.itemCount);
		host.close();
	}

	@Test
	public void playMenuFollowsProgressAndStageSelectRefusesLockedStages() {
		Host host = start(false);
		// With continueLimit 0, the play menu has two rows, and the one at 289 opens the ranking
		// (14).
		host.key(OK);
		assertTrue(host.reach(12));
		assertEquals(2, SelectionMenu.itemCount);
		host.tap(100, 289);
		assertTrue(host.reach(14));
		host.key(BACK);
		assertTrue(host.reach(12));
		host.key(BACK);
		assertTrue(host.reach(5));
		MenuScreen.continueLimit = 1;
		host.key(OK);
		assertTrue(host.reach(12));
		assertEquals(3, SelectionMenu.itemCount);
		// With continueLimit 1, stage select (13) appears. DOWN picks a locked stage and OK stays
		// in 13, while the first stage opens pilot select.
		host.tap(100, 263);
		assertTrue(host.reach(13));
		host.key(DOWN);
		host.key(OK);
		host.frames(3);
		assertEquals(13, Main.state);
		host.key(UP);
		host.key(OK);
		assertTrue(host.reach(11));
		host.frames(12);
		host.key(BACK);
		assertTrue(host.reach(12));
		host.key(BACK);
		assertTrue(host.reach(5));
		// With continueLimit 3, there are four rows, and the top row at 183 goes straight to pilot
		// select.
		MenuScreen.continueLimit = 3;
		host.key(OK);
		assertTrue(host.reach(12));
		assertEquals(4, SelectionMenu.itemCount);
		host.tap(100, 183);
		assertTrue(host.reach(11));
		host.close();
	}

	@Test
	public void pilotSelectByKeySwipeAndTapThenFadesIntoTheGame() {
		Host host = start(false);
		host.key(OK);
		assertTrue(host.reach(12));
		host.key(OK);
		assertTrue(host.reach(11));
		host.frames(15);
		// A pixel of slot 0's picture is kept so a later frame with slot 1 chosen can be shown to
		// differ.
		int kai = host.frame().getPixel(220, 300);
		// RIGHT, a leftward swipe and taps at 204 and 249 on the top row each set selectedSlot.
		host.key(RIGHT);
		assertEquals(1, MenuScreen.selectedSlot);
		host.drag(290, 300, 40, 300, 8);
		assertEquals(2, MenuScreen.selectedSlot);
		host.tap(204, 25);
		assertEquals(0, MenuScreen.selectedSlot);
		host.tap(249, 25);
		assertEquals(1, MenuScreen.selectedSlot);
		host.frames(15);
		assertNotEquals(kai, host.frame().getPixel(220, 300));
		// BACK fades out and returns to the play menu. A confirmed pilot stays in 11 while the
		// screen fades, then play (21) starts.
		host.key(BACK);
		assertTrue(Game.fadingOut);
		assertTrue(host.reach(12));
		host.key(OK);
		assertTrue(host.reach(11));
		host.frames(15);
		host.key(OK);
		host.frames(5);
		assertEquals(11, Main.state);
		assertTrue(host.reach(21));
		host.close();
	}

	@Test
	public void rankingPagesByKeysAndCornersBlinksTheNewRecordAndKeepsIt() {
		Host host = start(false);
		Host.between(() -> {
			// With spawnCount 0, insertScore puts 5000 into table 0 above the seeded 3000 and
			// marks it as a new record.
			GameScreen.spawnCount = 0;
			GameScreen.insertScore(0, 5000);
		});
		host.key(OK);
		assertTrue(host.reach(12));
		host.tap(100, 289);
		assertTrue(host.reach(14));
		assertEquals(0, MenuScreen.optionIndex);
		int lit = 0, plain = 0;
		// Samples 30 frames for yellow in the band of the new row; finding both lit and plain
		// frames shows it blinks.
		for (int i = 0; i < 30; i++) {
			host.frames(1);
			Bitmap b = host.frame();
			boolean yellow = false;
			for (int x = 0; x < 320; x++) {
				for (int y = 130; y < 160; y++) {
					yellow |= b.getPixel(x, y) == 0xFFFFFF00;
				}
			}
			if (yellow) {
				lit++;
			} else {
				plain++;
			}
		}
		assertTrue(lit > 0 && plain > 0);
		// RIGHT and a tap at the top right page forward, and a tap at the top left pages back.
		// LEFT twice from 1 wraps to 4.
		host.key(RIGHT);
		assertEquals(1, MenuScreen.optionIndex);
		host.tap(300, 30);
		assertEquals(2, MenuScreen.optionIndex);
		host.tap(20, 30);
		assertEquals(1, MenuScreen.optionIndex);
		host.key(LEFT);
		host.key(LEFT);
		assertEquals(4, MenuScreen.optionIndex);
		// Leaving the ranking clears newRecord. A second Host finds 5000 and 3000 saved, even
		// though row 0 was reset in memory.
		host.key(BACK);
		assertTrue(host.reach(12));
		assertFalse(GameScreen.newRecord);
		host.close();

		MenuScreen.slotScores[0][0] = 3000;
		fresh();
		host = new Host();
		assertTrue(host.reach(3));
		assertEquals(5000, MenuScreen.slotScores[0][0]);
		assertEquals(3000, MenuScreen.slotScores[0][1]);
		host.close();
	}

	@Test
	public void endingTellsThePilotsStoryThenThePagesThenShowsTheRanking() {
		Host host = start(false);
		host.key(OK);
		assertTrue(host.reach(12));
		host.key(OK);
		assertTrue(host.reach(11));
		host.frames(15);
		host.key(RIGHT);
		host.key(OK);
		assertTrue(host.reach(21));
		// What the game does after its last stage (spec gamescreen: insertScore, then state 15).
		Host.between(() -> {
			// The game is entered with the second pilot, then an insert and a jump to the ending
			// (15) are made between frames.
			GameScreen.spawnCount = 0;
			GameScreen.insertScore(0, 5000);
			Main.forceState(15);
		});
		assertTrue(host.reach(15));
		host.frames(3);
		assertEquals(1, MenuScreen.selectedSlot);
		assertTrue(white(host, 0, 100, 320, 200) > 0);
		// Each of the three story lines takes two confirms, then each of the layoutCount pages
		// takes one, and the ranking (14) opens on the new record's table with previousState 4.
		for (int line = 0; line < 3; line++) {
			assertEquals(0, MenuScreen.stripPhase);
			assertEquals(line, MenuScreen.stripIndex);
			host.key(OK);
			host.key(OK);
		}
		assertEquals(1, MenuScreen.stripPhase);
		for (int page = 0; page < MenuScreen.layoutCount; page++) {
			assertEquals(15, Main.state);
			assertEquals(page, MenuScreen.layoutIndex);
			host.key(OK);
		}
		assertTrue(host.reach(14));
		assertEquals(4, Main.previousState);
		assertTrue(GameScreen.newRecord);
		assertEquals(GameScreen.newRecordTable, MenuScreen.optionIndex);
		host.close();
	}
}
