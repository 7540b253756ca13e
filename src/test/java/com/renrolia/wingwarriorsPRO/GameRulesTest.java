package com.renrolia.wingwarriorsPRO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Random;

/**
 * The rules the game states rest on, run step by step on GameScreen's pools with the activity
 * created but no render thread: collisions, item drops and pick-ups, combo decay, the score
 * tables and the stage's spawn table.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(Main.class).setup();
		// The render thread seeds this when it starts.
		Game.random = new Random(1);
		Arrays.fill(GameScreen.objectActive, false);
		Arrays.fill(GameScreen.shotActive, false);
		Arrays.fill(GameScreen.effectActive, false);
		Arrays.fill(GameScreen.itemActive, false);
		Arrays.fill(GameScreen.scorePopupActive, false);
		GameScreen.playerX = 80 << 8;
		GameScreen.playerY = 240 << 8;
		GameScreen.playerState = 0;
		GameScreen.playerVulnerable = GameScreen.weaponsEnabled = true;
		GameScreen.lives = 3;
		GameScreen.score = 0;
		GameScreen.combo = 100;
		GameScreen.weaponType = 0;
		GameScreen.weaponLevel = 2;
		GameScreen.spawnCount = 0;
		GameScreen.stage = 0;
	}

	/** State 21 with no menu open, no stage table and the stage's end far off, for update() a frame at a time. */
	private static void inPlay() {
		Main.state = 21;
		GameScreen.menuType = 0;
		GameScreen.menuChanged = false;
		GameScreen.spawnCount = 2;
		GameScreen.scrollPosition = 0;
		GameScreen.stageLength = GameScreen.planeSize * 12;
	}

	@Test
	public void shotsHitEnemiesInsideTheirBoxAndABulletDownsThePlane() {
		int x = 100 << 8, y = 100 << 8;
		int enemy = GameScreen.spawnObject(0, x, y, 0, 0, 0);
		int half = GameScreen.animTable[0][0], shotHalf = GameScreen.shotWidths[0][0][2];
		// Kind 0 of weapon 0 at level 2: one shot whose left edge is just inside the box, one just outside.
		GameScreen.spawnShot(0, 0, 2, x + half + shotHalf - 1, y, 0, -3072);
		GameScreen.spawnShot(0, 0, 2, x + half + shotHalf + 1, y, 0, -3072);
		GameScreen.comboTimer = 30;
		GameScreen.checkCollisions();
		assertFalse(GameScreen.shotActive[0]);
		assertTrue(GameScreen.shotActive[1]);
		assertEquals(GameScreen.animTable[0][4] - GameScreen.shotDamage[0][0][2], GameScreen.enemyData[enemy][8]);
		assertEquals(10, GameScreen.score);
		assertEquals(101, GameScreen.combo);
		assertEquals(0, GameScreen.comboTimer);

		// An enemy bullet hits within 4 px of the plane's centre only.
		GameScreen.spawnParticle(0, GameScreen.playerX + 1024, GameScreen.playerY, 0, false, 0);
		GameScreen.checkCollisions();
		assertEquals(3, GameScreen.lives);
		GameScreen.spawnParticle(0, GameScreen.playerX + 1023, GameScreen.playerY - 1023, 0, false, 0);
		GameScreen.checkCollisions();
		assertEquals(2, GameScreen.lives);
		assertEquals(4, GameScreen.playerState);
		assertFalse(GameScreen.playerVulnerable);
		assertEquals(0, GameScreen.weaponLevel);
		// The two lost weapon levels float off as items.
		assertTrue(GameScreen.itemActive[0] && GameScreen.itemActive[1] && !GameScreen.itemActive[2]);
		assertEquals(GameScreen.itemTypeWeapon, GameScreen.items[1][4]);

		// The no-miss bonus steps down once for the whole death.
		inPlay();
		GameScreen.survivalBonus = 5000;
		for (int i = 0; i < 40; i++) {
			GameScreen.update();
		}
		assertEquals(5, GameScreen.playerState);
		assertEquals(2000, GameScreen.survivalBonus);
	}

	@Test
	public void aDestroyedCarrierDropsAWeaponItemThatThePlanePullsIn() {
		GameScreen.spawnCount = 2;
		GameScreen.combo = 150;
		int enemy = GameScreen.spawnObject(1, 80 << 8, 100 << 8, 0, 0, 0);
		GameScreen.enemyData[enemy][8] = 0;
		GameScreen.updateSprites();
		assertFalse(GameScreen.objectActive[enemy]);
		assertEquals(GameScreen.animTable[1][5] * 150 / 100, GameScreen.score);
		assertEquals(GameScreen.score, GameScreen.scorePopups[0][3]);
		assertTrue(GameScreen.itemActive[0]);
		assertEquals(GameScreen.itemTypeWeapon, GameScreen.items[0][4]);

		// Within 48 px the item is pulled in and applied on the fifth frame of the pull.
		GameScreen.items[0][0] = GameScreen.playerX + (40 << 8);
		GameScreen.items[0][1] = GameScreen.playerY;
		GameScreen.items[0][2] = GameScreen.items[0][3] = 0;
		for (int i = 0; i < 5; i++) {
			GameScreen.updatePickups();
		}
		assertEquals(2, GameScreen.weaponLevel);
		GameScreen.updatePickups();
		assertEquals(3, GameScreen.weaponLevel);

		// At the top level a weapon item pays 1000 and turns into a score item.
		GameScreen.weaponLevel = 4;
		GameScreen.spawnItem(GameScreen.itemTypeWeapon, GameScreen.playerX, GameScreen.playerY);
		for (int i = 0; i < 6; i++) {
			GameScreen.updatePickups();
		}
		assertEquals(4, GameScreen.weaponLevel);
		assertEquals(GameScreen.animTable[1][5] * 150 / 100 + 1000, GameScreen.score);
		assertEquals(GameScreen.itemTypeScore, GameScreen.items[1][4]);
	}

	@Test
	public void theComboDecaysAfterSixtyQuietFramesDownToOne() {
		inPlay();
		GameScreen.controlsEnabled = false;
		GameScreen.combo = 150;
		GameScreen.comboTimer = 0;
		GameScreen.maxComboRate = 0;
		for (int i = 0; i < 60; i++) {
			GameScreen.update();
		}
		assertEquals(150, GameScreen.combo);
		GameScreen.update();
		assertEquals(149, GameScreen.combo);
		assertEquals(149, GameScreen.maxComboRate);
		for (int i = 0; i < 60; i++) {
			GameScreen.update();
		}
		assertEquals(100, GameScreen.combo);
		assertEquals(149, GameScreen.maxComboRate);
	}

	@Test
	public void aScoreGoesIntoItsTableRowAndTheTablesAreSaved() {
		MenuScreen.slotScores[0] = new int[]{3000, 2000, 1000};
		MenuScreen.slotTypes[0] = new int[]{0, 1, 2};
		MenuScreen.slotLabels[0] = MenuScreen.characterLabels.clone();
		MenuScreen.selectedSlot = 2;
		GameScreen.insertScore(0, 2500);
		assertArrayEquals(new int[]{3000, 2500, 2000}, MenuScreen.slotScores[0]);
		assertArrayEquals(new int[]{0, 2, 1}, MenuScreen.slotTypes[0]);
		assertEquals(MenuScreen.characterLabels[2], MenuScreen.slotLabels[0][1]);
		assertTrue(GameScreen.newRecord);
		assertEquals(1, GameScreen.newRecordRow);
		assertEquals(0, GameScreen.newRecordTable);

		GameScreen.insertScore(0, 500);
		assertFalse(GameScreen.newRecord);
		assertArrayEquals(new int[]{3000, 2500, 2000}, MenuScreen.slotScores[0]);
		// An equal score goes below the one already there.
		GameScreen.insertScore(0, 3000);
		assertArrayEquals(new int[]{3000, 3000, 2500}, MenuScreen.slotScores[0]);
		GameScreen.spawnCount = 2;
		GameScreen.insertScore(4, 9000);
		assertEquals(4, GameScreen.newRecordTable);

		MenuScreen.slotScores[0] = new int[3];
		Main.records.load(2);
		assertArrayEquals(new int[]{3000, 3000, 2500}, MenuScreen.slotScores[0]);
		assertEquals(9000, MenuScreen.slotScores[4][0]);
	}

	@Test
	public void theStageTableSpawnsDueRowsInOrderOnceAndNeverTheBossRow() {
		int[][] rows = GameScreen.spawnTables[0];
		GameScreen.spawnRow = 0;
		GameScreen.scrollPosition = rows[0][0];
		GameScreen.updateSprites();
		GameScreen.updateSprites();
		assertEquals(3, GameScreen.spawnRow);
		for (int slot = 0; slot < 3; slot++) {
			assertTrue(GameScreen.objectActive[slot]);
			assertEquals(rows[slot][5], GameScreen.enemyData[slot][0]);
			assertEquals(rows[slot][1], GameScreen.enemyData[slot][1]);
		}
		assertFalse(GameScreen.objectActive[3]);
		GameScreen.scrollPosition = Integer.MAX_VALUE;
		GameScreen.updateSprites();
		assertEquals(rows.length - 1, GameScreen.spawnRow);

		// The boss mode has no stage table.
		Arrays.fill(GameScreen.objectActive, false);
		GameScreen.spawnCount = 2;
		GameScreen.spawnRow = 0;
		GameScreen.updateSprites();
		assertEquals(0, GameScreen.spawnRow);
		assertFalse(GameScreen.objectActive[0]);
	}
}
