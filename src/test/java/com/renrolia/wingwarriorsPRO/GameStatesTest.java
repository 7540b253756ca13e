/*
 * Plays whole game sessions through the real activity with Host, from the intro to states 21 to
 * 27, and checks Main.state and GameScreen statics as the render thread runs. The helpers build on
 * each other in order: toPilotSelect resets MenuScreen statics and walks the intro, the sound
 * question, the main menu and a play menu row; confirmPilot then waits for play (21) and for the
 * controls; arcade does both with the first row and the first pilot. These statics are shared with
 * the render thread, so a test that writes them directly does it inside Host.between. Each test
 * ends with close, so the next Host starts fresh.
 */
package com.renrolia.wingwarriorsPRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The game states 20 to 27, played through Main, Game and the render loop from the menus on.
 * Statics a player would have reached (cleared stages, the cheat, a score, a worn-down boss) are
 * set by the test where playing there would take minutes; each place says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStatesTest {

	/** From the start through the sound question (row 0 off, 1 on) and the play menu row to pilot select. */
	private static Host toPilotSelect(boolean sound, int playRow, boolean cheat, int continueLimit) {
		// introPhase 0 makes the intro run from its start, so state 1 can be awaited.
		// continueLimit sets how many rows the play menu offers: 0 gives two, 1 gives three and 3
		// gives four, as MenuScreensTest shows.
		MenuScreen.introPhase = 0;
		MenuScreen.cheatEnabled = cheat;
		MenuScreen.continueLimit = continueLimit;
		Host h = new Host();
		assertTrue(h.reach(1));
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(h.reach(3));
		assertTrue(h.answerSound(sound));
		// Frames run before the next key, so the menu just reached has taken over the input. The
		// confirm then leads to the play menu (12).
		h.frames(10);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(h.reach(12));
		h.frames(10);
		// Each DOWN moves the highlight one row from row 0. With continueLimit 3, row 1 opens
		// stage select (13) and row 2 starts the boss mode, as the first two tests use.
		for (int i = 0; i < playRow; i++) {
			h.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		return h;
	}

	/** Confirms the pilot (moved right pilotMoves times) and waits until the plane has flown in. */
	private static void confirmPilot(Host h, int pilotMoves) {
		// Pilot select (11) gets 15 frames to fade in before it takes the moves and the confirm.
		assertTrue(h.reach(11));
		h.frames(15);
		for (int i = 0; i < pilotMoves; i++) {
			h.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Controls are only enabled once the plane's fly-in ends, which can take up to 150 frames
		// after state 21 begins.
		assertTrue(h.reach(21));
		assertTrue(h.until(() -> GameScreen.controlsEnabled, 150));
	}

	/**
	 * The plainest game: sound off, the first play menu row, the first pilot and no cleared
	 * stages. The cheat flag alone is left to the caller.
	 */
	private static Host arcade(boolean cheat) {
		Host h = toPilotSelect(false, 0, cheat, 0);
		confirmPilot(h, 0);
		return h;
	}

	/**
	 * Host.key releases a key after two frames; this helper keeps it down for the given number of
	 * frames, so the movement adds up. The two frames after the release let the release take
	 * effect before the caller reads positions.
	 */
	private static void hold(Host h, int code, int frames) {
		h.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		h.frames(frames);
		h.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		h.frames(2);
	}

	/** Confirm skips each step of the result tally that waits for it. */
	private static void skipTally(Host h) {
		// At most 60 presses, so a tally that never leaves state 26 ends the loop instead of
		// hanging; the caller's next reach then fails.
		for (int i = 0; i < 60 && Main.state == 26; i++) {
			h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	/**
	 * True if any slot of the shot pool is active. An empty pool gives false.
	 */
	private static boolean anyShot() {
		for (boolean b : GameScreen.shotActive) {
			if (b) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aNewGameTakesItsModeStagePilotAndLivesFromTheMenus() {
		// Three cleared stages show stage select and the boss mode in the play menu.
		Host h = toPilotSelect(true, 2, false, 3);
		// With the pilot moved right once, the boss mode gets spawnCount 2, stage 0, three lives
		// and weaponType 1. Its stage is only two plane lengths long, and music track 1 plays.
		confirmPilot(h, 1);
		assertEquals(2, GameScreen.spawnCount);
		assertEquals(0, GameScreen.stage);
		assertEquals(3, GameScreen.lives);
		assertEquals(0, GameScreen.weaponLevel);
		assertEquals(1, GameScreen.weaponType);
		assertEquals(GameScreen.planeSize * 2, GameScreen.stageLength);
		assertEquals(1, SndManager.currentTrack);
		// The top banner is text 53 with the digit 1 appended.
		assertEquals(Main.texts[53] + 1, GameScreen.bannerTopText);
		h.close();

		// Stage select with DOWN picks the second stage. That gives stage 1, spawnCount 1 and
		// weaponLevel 1, a best score taken from the third ranking table's top row, and a stage 14
		// plane lengths long.
		h = toPilotSelect(false, 1, false, 3);
		assertTrue(h.reach(13));
		h.frames(5);
		h.key(KeyEvent.KEYCODE_DPAD_DOWN);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		confirmPilot(h, 0);
		assertEquals(1, GameScreen.spawnCount);
		assertEquals(1, GameScreen.stage);
		assertEquals(1, GameScreen.weaponLevel);
		assertEquals(MenuScreen.slotScores[2][0], GameScreen.bestScore);
		assertEquals(GameScreen.planeSize * 14, GameScreen.stageLength);
		assertEquals(Main.texts[55], GameScreen.bannerBottomText);
		h.close();
	}

	@Test
	public void thePlaneScrollsSteersFiresAndFightsTheStageEnemies() {
		Host h = arcade(false);
		// spawnCount 0 is the arcade row. With no key pressed, the map scrolls and shots are
		// already flying after five frames.
		assertEquals(0, GameScreen.spawnCount);
		int scroll = GameScreen.scrollPosition;
		h.frames(5);
		assertTrue(GameScreen.scrollPosition > scroll);
		assertTrue(anyShot());

		int x = GameScreen.playerX, y = GameScreen.playerY;
		hold(h, KeyEvent.KEYCODE_DPAD_LEFT, 5);
		assertTrue(GameScreen.playerX < x);
		x = GameScreen.playerX;
		// Key 9 moves the plane along both axes at once, so x and y both grow.
		hold(h, KeyEvent.KEYCODE_9, 5);
		assertTrue(GameScreen.playerX > x && GameScreen.playerY > y);
		x = GameScreen.playerX;
		// The finger moves 60 pixels left and 100 up in 8 steps, and the plane follows it to the
		// left.
		h.drag(160, 300, 100, 200, 8);
		assertTrue(GameScreen.playerX < x);

		// Hold 5 fires the special weapon, a double tap held does too.
		h.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		// playerState 3 together with chargeEnergy below its full 46080 means the special weapon
		// is firing and draining. After the release, the energy must refill to 46080 before the
		// touch version is tried.
		assertTrue(h.until(() -> GameScreen.playerState == 3 && GameScreen.chargeEnergy < 46080, 10));
		h.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
		assertTrue(h.until(() -> GameScreen.chargeEnergy == 46080, 50));
		// A tap followed by a second touch held at the same spot is a double tap and fires the
		// special. Lifting the finger clears doubleTapped and ends state 3.
		h.touch(MotionEvent.ACTION_DOWN, 160, 300);
		h.touch(MotionEvent.ACTION_UP, 160, 300);
		h.touch(MotionEvent.ACTION_DOWN, 160, 300);
		assertTrue(h.until(() -> GameScreen.playerState == 3, 10));
		h.touch(MotionEvent.ACTION_UP, 160, 300);
		assertTrue(h.until(() -> !GameScreen.doubleTapped && GameScreen.playerState != 3, 10));

		// The stage's enemies come, are shot down for score and shoot the idle plane down.
		assertTrue(h.until(() -> GameScreen.score > 0, 300));
		assertTrue(h.until(() -> GameScreen.lives == 2, 500));
		assertTrue(h.until(() -> GameScreen.playerState == 5, 60));
		assertTrue(h.until(() -> GameScreen.controlsEnabled, 120));
		h.close();
	}

	@Test
	public void theBossWarnsTalksFightsAndFalls() {
		Host h = toPilotSelect(false, 2, false, 3);
		// With three cleared stages, row 2 starts the boss mode. During the approach (22),
		// aimIndex points at the boss and weapons stay off.
		confirmPilot(h, 0);
		assertTrue(h.reach(22));
		int boss = GameScreen.aimIndex;
		assertEquals(5, GameScreen.enemyData[boss][0]);
		assertFalse(GameScreen.weaponsEnabled);
		// The approach scrolls one plane length; the test starts it near its end.
		Host.between(() -> GameScreen.scrollPosition = GameScreen.stageLength - Game.screenHeight + GameScreen.planeSize - 8 << 8);
		// In the write above, << binds weaker than + and -, so the whole pixel sum, 8 pixels short
		// of the approach's end, is shifted left by 8. Once those pixels scroll past, the dialogue
		// (23) begins.
		assertTrue(h.reach(23));

		int line = Main.texts[GameScreen.dialogueScripts[0][0][0][0]].length() >> 1;
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, GameScreen.dialogueLine);
		assertTrue(GameScreen.dialogueTicks >= line);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, GameScreen.dialogueLine);
		// At most eight more confirms, stopping as soon as the dialogue ends. The fight (24) then
		// shows a boss bar of 4800 with weapons on.
		for (int i = 0; i < 8 && Main.state == 23; i++) {
			h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		assertEquals(24, Main.state);
		assertEquals(4800, GameScreen.barMaxValue);
		assertTrue(GameScreen.weaponsEnabled);

		// A worn-down boss, then KAI's lock-on special weapon finishes it.
		Host.between(() -> GameScreen.enemyData[boss][8] = 30);
		// Key 5 stays down until state 25, so the special weapon keeps hitting the boss left with
		// 30. The boss's object slot is inactive by then, and the tally (26) follows.
		h.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		assertTrue(h.reach(25));
		h.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
		assertFalse(GameScreen.objectActive[boss]);
		assertTrue(h.reach(26));
		h.close();
	}

	@Test
	public void aClearedStageIsTalliedSavedAndLeadsToTheNextStageOrTheEnding() {
		// Ranking table 0 is seeded so the saved score's row can be found later. The cheat's star
		// key clears the stage at once.
		MenuScreen.slotScores[0] = new int[]{3000, 2000, 1000};
		Host h = arcade(true);
		h.key(KeyEvent.KEYCODE_STAR);
		assertTrue(h.reach(26));
		// The survival bonus is 5000. total is what the score must become once the tally adds the
		// kill and survival bonuses.
		assertEquals(5000, GameScreen.survivalBonus);
		int total = GameScreen.score + GameScreen.killBonus + GameScreen.survivalBonus;
		// The first clear raises continueLimit to 1 and saves it: zeroing it in memory and loading
		// record 0 brings back 1.
		assertEquals(1, MenuScreen.continueLimit);
		MenuScreen.continueLimit = 0;
		Main.records.load(0);
		assertEquals(1, MenuScreen.continueLimit);
		// After the tally, play resumes on stage 1 with the tallied score.
		skipTally(h);
		assertTrue(h.reach(21));
		assertEquals(1, GameScreen.stage);
		assertEquals(total, GameScreen.score);

		// As if stage 2 was cleared too: the last stage's tally ends in the story.
		Host.between(() -> GameScreen.stage = 2);
		// Setting stage 2 before the controls return makes the next clear the last stage. Its
		// tally ends in the story (15), and the final score sits in table 0 at newRecordRow.
		assertTrue(h.until(() -> GameScreen.controlsEnabled, 150));
		h.key(KeyEvent.KEYCODE_STAR);
		assertTrue(h.reach(26));
		skipTally(h);
		assertTrue(h.reach(15));
		assertEquals(GameScreen.score, MenuScreen.slotScores[0][GameScreen.newRecordRow]);
		h.close();
	}

	@Test
	public void gameOverPutsTheScoreIntoTheRanking() {
		Host h = arcade(false);
		// The last life, with a score worth the top row.
		Host.between(() -> {
			GameScreen.lives = 1;
			GameScreen.score = 3500;
		});
		// 3500 beats the seeded top row of 3000. With one life left and no input, enemy fire ends
		// the game (27) within 600 frames.
		MenuScreen.slotScores[0] = new int[]{3000, 2000, 1000};
		assertTrue(h.until(() -> Main.state == 27, 600));
		h.frames(20);
		// A confirm after 20 frames leaves game over for the ranking (14), which marks a new
		// record in table 0.
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(h.reach(14));
		assertTrue(GameScreen.newRecord);
		assertEquals(0, GameScreen.newRecordTable);
		// Zeroing the top row in memory and loading record 2 shows that the ranking was saved: the
		// top row comes back above 3000, and the old 3000 has moved down to row 1.
		MenuScreen.slotScores[0][0] = 0;
		Main.records.load(2);
		assertTrue(MenuScreen.slotScores[0][0] > 3000);
		assertEquals(3000, MenuScreen.slotScores[0][1]);
		h.close();
	}

	@Test
	public void thePauseMenuResumesTogglesAndQuitsAndTheActivityPausesTheLoop() {
		Host h = arcade(false);
		// BACK opens the pause menu (menuType 1) and freezes scrolling; BACK again closes it.
		h.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, GameScreen.menuType);
		int scroll = GameScreen.scrollPosition;
		h.frames(5);
		assertEquals(scroll, GameScreen.scrollPosition);
		h.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, GameScreen.menuType);

		// A tap in the bottom-right corner also opens the pause menu.
		h.tap(Game.screenWidth - 10, Game.screenHeight - 10);
		assertEquals(1, GameScreen.menuType);
		h.frames(10);
		// The second row toggles sound on, because the game started with sound off. The vibration
		// row exists only when the device supports it and is switched off and back on.
		h.key(KeyEvent.KEYCODE_DPAD_DOWN);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(SndManager.enabled);
		if (Game.vibrationSupported) {
			h.key(KeyEvent.KEYCODE_DPAD_DOWN);
			h.key(KeyEvent.KEYCODE_DPAD_CENTER);
			assertFalse(Game.vibrationEnabled);
			h.key(KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(Game.vibrationEnabled);
		}
		// The next row opens menuType 2, where a confirm returns to 1 and BACK closes the pause
		// menu.
		h.key(KeyEvent.KEYCODE_DPAD_DOWN);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, GameScreen.menuType);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, GameScreen.menuType);
		h.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, GameScreen.menuType);

		// Play that the system pauses comes back in the pause menu.
		h.controller.pause();
		// While the activity is paused, frameCount stands still. After resume, frames count again,
		// and play comes back with the pause menu open.
		int frame = Main.frameCount;
		h.frames(5);
		assertTrue(Game.paused);
		assertEquals(frame, Main.frameCount);
		h.controller.resume();
		h.frames(5);
		assertFalse(Game.paused);
		assertTrue(Main.frameCount > frame);
		assertEquals(1, GameScreen.menuType);

		// Quit: the last row, then YES.
		Host.between(() -> GameScreen.score = 2500);
		// 2500 lies between the seeded 3000 and 2000. Quitting through the last row and the second
		// answer ends the game at the ranking (14) with 2500 in row 1.
		MenuScreen.slotScores[0] = new int[]{3000, 2000, 1000};
		for (int i = 0; i < SelectionMenu.itemCount - 1; i++) {
			h.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		h.key(KeyEvent.KEYCODE_DPAD_DOWN);
		h.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(h.reach(14));
		assertEquals(2500, MenuScreen.slotScores[0][1]);
		assertFalse(Main.inGame);
		h.close();
	}

	@Test
	public void scoreThresholdsGiveExtraLivesAndTheBestScoreFollows() {
		Host h = arcade(false);
		// A score just short of the first threshold.
		Host.between(() -> GameScreen.score = 24990);
		// Ten points below the first threshold of 25000, so the next kill crosses it. The checks
		// run inside between so the render thread cannot change the values halfway: the fourth
		// life, the next bonus index, the blinking lives and the best score all follow.
		assertTrue(h.until(() -> GameScreen.score > 25000, 300));
		Host.between(() -> {
			assertEquals(4, GameScreen.lives);
			assertEquals(1, GameScreen.bonusLifeIndex);
			assertTrue(GameScreen.lifeBlinkTimer > 0);
			assertEquals(GameScreen.score, GameScreen.bestScore);
		});
		h.close();
	}

	@Test
	public void theCheatKeysPowerUpSwitchFireAndClearTheStage() {
		Host h = arcade(true);
		// The cheat gives 99 lives and weaponLevel 1. Key 0 raises the level to 2 and SOFT_LEFT
		// sets weaponType 1; a tap in the top-right corner raises the level to 3, and one in the
		// top-left clears the stage to the tally.
		assertEquals(99, GameScreen.lives);
		assertEquals(1, GameScreen.weaponLevel);
		h.key(KeyEvent.KEYCODE_0);
		assertEquals(2, GameScreen.weaponLevel);
		h.key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(1, GameScreen.weaponType);
		h.tap(Game.screenWidth - 5, 5);
		assertEquals(3, GameScreen.weaponLevel);
		h.tap(5, 5);
		assertTrue(h.reach(26));
		h.close();
	}
}
