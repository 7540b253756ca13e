/*
 * Advances every active enemy slot once per frame. Positions use fixed-point coordinates, where
 * shifting a value right by 8 gives pixels. Each slot's type selects a behaviour block that
 * adjusts its velocity, fires through spawnParticle, and requests a phase change by writing a
 * pending phase. Movement, off-screen removal, death rewards and the phase switch are then applied
 * in that order for every type. Shared static state links the pieces: score and combo for rewards,
 * targetX and targetY for aiming and target searches, and aimIndex for objects that follow a
 * parent. After all slots are processed, recoilTimer and elapsed2 replay the current stage's spawn
 * table.
 */
package com.renrolia.wingwarriorsPRO;

public class GameScreen {
	/**
	 * Target x in the same fixed-point units as enemy x; it is compared directly with
	 * enemyData[i][1] for facing and for the nearest-enemy searches.
	 */
	static int targetX;
	/**
	 * Target y in enemy fixed-point units; type 10 changes phase once y - 341 falls below it, and
	 * lockIndex measures distance from it.
	 */
	static int targetY;

	/**
	 * Running total; every kill and every boss phase break adds the type's base value scaled by
	 * combo.
	 */
	static int score;
	/**
	 * While this equals 2 the spawn table is not replayed, though enemies already on screen keep
	 * updating.
	 */
	static int spawnCount;

	/**
	 * After updateSprites, the slot index of the targetable enemy whose x is closest to targetX,
	 * or -1 when no active slot is targetable.
	 */
	static int enemyCount;
	/**
	 * After updateSprites, the slot index of the targetable enemy with the largest y, or -1 when
	 * none; on a tie the lower index is kept, since only a strictly larger y replaces it.
	 */
	static int enemySpawnTimer;
	/**
	 * After updateSprites, the slot index of the targetable enemy with the smallest
	 * manhattanDistance to the target, or -1 when none.
	 */
	static int lockIndex;
	/**
	 * Slot whose x the follower types 12 and 21 track; once that slot is inactive, every
	 * follower's health is zeroed so it dies in the same frame.
	 */
	static int aimIndex;
	/**
	 * Index of the next unplayed row of frameTable[stage]; it only ever increases in this method.
	 */
	static int recoilTimer;
	/**
	 * Percentage multiplier for rewards, computed as score1 = base * combo / 100, so base 500 with
	 * combo 150 gives 750, and combo 100 leaves the base unchanged.
	 */
	static int combo;
	/**
	 * Chooses which row set of frameTable is replayed as the spawn schedule.
	 */
	static byte stage;
	/**
	 * Full health for the boss types; their phase breaks trigger below barMaxValue / 3 * 2 and
	 * below barMaxValue / 3, both dividing first, so a value of 100 gives thresholds of 66 and 33.
	 */
	static int barMaxValue;
	static int counter;
	static boolean flag;
	/**
	 * Clock compared with column 0 of each spawn row; a row spawns once its time is at most this
	 * value.
	 */
	static int elapsed2;

	/**
	 * One row per slot, 24 slots, with this column layout: [0] type; [1] and [2] x and y; [3] and
	 * [4] their per-frame velocities in the same fixed-point units; [5] current phase; [6] pending
	 * phase; [7] frames since the phase began; [8] health; [9] a value each behaviour sets per
	 * phase, which for types 12 and 21 is the x offset from the aimIndex slot; [11] a 0/1
	 * direction flag.
	 */
	static int[][] enemyData;
	/**
	 * Per-slot firing angle, kept between frames so a volley can be aimed once and then reused or
	 * swept.
	 */
	static double[] aimAngles;
	/**
	 * True while a slot is alive; it is cleared when the slot leaves the screen, when it dies, or
	 * when its behaviour frees it.
	 */
	static boolean[] objectActive;
	/**
	 * Marks the slots that take part in the three target searches run at the end of each slot's
	 * update.
	 */
	static boolean[] objectActive2;
	/**
	 * Per-type constants: columns 2 and 3 are the muzzle offset in pixels, shifted left by 8
	 * before being added to the position; column 5 is the base score; column 7 is the dropTable
	 * row used on death.
	 */
	static final int[][] animTable;
	/**
	 * For each stage, rows where row[0] is the spawn time; each row is passed to spawnObject as
	 * (row[5], row[1], row[2], row[3], row[4], row[6]), so row[5] is the type.
	 */
	static final int[][][] frameTable;
	/**
	 * Per-effect rows; when a boss dies, column 5 of all 128 rows is zeroed.
	 */
	static int[][] effectData;
	/**
	 * Set true for all 128 effects when a boss type dies.
	 */
	static boolean[] effectFading;
	/**
	 * Type handed to spawnBomb when an enemy of type 1, 7 or 14 dies.
	 */
	static int collectType;
	/**
	 * Lower bound of the random fifth argument for the debris spawned during boss break phases.
	 */
	static final int dustRadius;
	/**
	 * Upper bound of that same random range.
	 */
	static final int dustRadiusLarge;
	/**
	 * When a death drop's column 3 equals this and its column 6 is 0, sound 6 plays instead of
	 * sound 7.
	 */
	static final int pickupType;
	/**
	 * Rows are chosen by animTable column 7: [0] position spread; [1] velocity spread; [2] and [3]
	 * the random range for the fifth addEnemyBullet argument; [4] item count; [5] a step
	 * multiplied by the item index; [6] the last argument, which also selects the sound.
	 */
	static final int[][] dropTable;

	// Per-frame update of the enemies: movement, firing patterns, phase changes, score and drops,
	// then the nearest, lowest and closest enemy indices and the stage's spawn-table playback.
	static void updateSprites() {
		// All three search results restart at -1 each frame and stay -1 if no active slot has
		// objectActive2 set.
		enemyCount = -1;
		enemySpawnTimer = -1;
		lockIndex = -1;
		// Fixed at 24 slots, which must not exceed the length of enemyData, objectActive,
		// objectActive2 or aimAngles.
		for (int dstO = 0; dstO < 24; dstO++) {
			if (objectActive[dstO]) {
				// Incremented before the behaviour runs, so the first frame of a phase sees 1, not
				// 0. Checks for == 1 therefore fire once on phase entry, and a counter reset to 0
				// inside a behaviour restarts its loop at 1 on the next frame.
				enemyData[dstO][7]++;
				switch (enemyData[dstO][0]) {
					case 0:
					case 1:
					case 4:
					case 9:
					case 18:
						// Phase 0 brakes the descent: every 6th frame vy drops by 341 until vy >>
						// 8 is below 2. Example: vy 2048 passes 1707, 1366, 1025 and 684, then
						// reaches 343 at frame 30, whose >> 8 is 1, so the enemy stops and
						// requests phase 1. A vy already below 512 stops on the first frame.
						if (enemyData[dstO][5] == 0) {
							if (enemyData[dstO][7] % 6 == 0) {
								enemyData[dstO][4] -= 341;
							}
							if ((enemyData[dstO][4] >> 8) < 2) {
								enemyData[dstO][6] = 1;
								enemyData[dstO][3] = 0;
								enemyData[dstO][4] = 0;
							}
						}
						// Types 0 and 1 fire a flagged shot on frames 20, 23 and 26. Types 4, 9
						// and 18 aim on frames 1 and 33 and fire a three-shot fan, 12 degrees
						// apart, three times after each aim.
						if (enemyData[dstO][5] == 1) {
							if (enemyData[dstO][0] != 4 && enemyData[dstO][0] != 9 && enemyData[dstO][0] != 18) {
								if (enemyData[dstO][7] == 20 || enemyData[dstO][7] == 23 || enemyData[dstO][7] == 26) {
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, true, 0.0);
								}
							} else {
								if (enemyData[dstO][7] == 1 || enemyData[dstO][7] == 33) {
									aimAngles[dstO] = angleToTarget(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8));
								}
								if (enemyData[dstO][7] == 3 || enemyData[dstO][7] == 6 || enemyData[dstO][7] == 9 || enemyData[dstO][7] == 33 || enemyData[dstO][7] == 36 || enemyData[dstO][7] == 39) {
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO] + 12.0);
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO] - 12.0);
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO]);
								}
							}
							// At frame 48 type 1 restarts its counter and so repeats phase 1
							// forever, while the other types request phase 2.
							if (enemyData[dstO][7] == 48) {
								if (enemyData[dstO][0] == 1) {
									enemyData[dstO][7] = 0;
								} else {
									enemyData[dstO][6] = 2;
								}
							}
						}
						// Phase 2 climbs away: every 6th frame vy falls by 682, and vx gains 341
						// to the right on even slots or to the left on odd slots. The slot is
						// freed once it is more than 32 pixels above the top.
						if (enemyData[dstO][5] == 2) {
							if (enemyData[dstO][7] % 6 == 0) {
								enemyData[dstO][4] -= 682;
								enemyData[dstO][3] += (dstO % 2 == 0 ? 341 : -341);
							}
							if ((enemyData[dstO][2] >> 8) < -32) {
								objectActive[dstO] = false;
							}
						}
						break;
					case 2:
					case 15:
						// vy gains 170 every 6th frame only while it is negative, so an upward
						// drift slows to a stop. The last step can overshoot: -100 becomes 70 and
						// then stays there.
						if (enemyData[dstO][4] < 0 && enemyData[dstO][7] % 6 == 0) {
							enemyData[dstO][4] += 170;
						}
						// A single shot, on frame 24 of the phase.
						if (enemyData[dstO][7] == 24) {
							spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1705, true, 0.0);
						}
						// Removal depends on direction: moving right it must pass 272 px, moving
						// left it must pass -32 px; with vx at zero, neither test removes it.
						if (enemyData[dstO][3] > 0 && ((enemyData[dstO][1] >> 8) > 272)) {
							objectActive[dstO] = false;
						}
						if (enemyData[dstO][3] < 0 && ((enemyData[dstO][1] >> 8) < -32)) {
							objectActive[dstO] = false;
						}
						break;
					case 3:
					case 16:
						// Every 30 frames, a ring of 12 bullets at 0, 30, ..., 330 degrees.
						if (enemyData[dstO][7] % 30 == 0) {
							for (int angle = 0; angle < 360; angle += 30) {
								spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, angle);
							}
						}
						break;
					case 5:
						// Boss entry depends on Main.state: state 23 stops the vertical movement,
						// and state 24 requests phase 1. In any other state the boss keeps its
						// spawn velocity.
						if (enemyData[dstO][5] == 0) {
							enemyData[dstO][9] = 121;
							if (Main.state == 23) {
								enemyData[dstO][4] = 0;
							}
							if (Main.state == 24) {
								enemyData[dstO][6] = 1;
							}
						}
						if (enemyData[dstO][5] == 1) {
							enemyData[dstO][9] = 122;
							// Sways between 80 and 160 px. On frames 1 to 9, or while left of 80
							// px, it accelerates right by 42 on even frames while vx < 341; right
							// of 160 px it accelerates left in the same way; in between, vx is
							// kept. Starting from 0, nine steps give 0, 42, ..., 336, 378, so vx
							// can end slightly above 341.
							if (enemyData[dstO][7] >= 10 && (enemyData[dstO][1] >> 8) >= 80) {
								if ((enemyData[dstO][1] >> 8) > 160 && enemyData[dstO][3] > -341 && enemyData[dstO][7] % 2 == 0) {
									enemyData[dstO][3] -= 42;
								}
							} else if (enemyData[dstO][3] < 341 && enemyData[dstO][7] % 2 == 0) {
								enemyData[dstO][3] += 42;
							}
							// A 180-frame cycle: the first 90 frames fire a 12-bullet ring every
							// 30 frames, and the last 90 fire a flagged shot on each of the first
							// 10 frames of every 30.
							if (enemyData[dstO][7] % 180 < 90) {
								if (enemyData[dstO][7] % 30 == 0) {
									for (int angle = 0; angle < 360; angle += 30) {
										spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, angle);
									}
								}
							} else if (enemyData[dstO][7] % 30 < 10) {
								spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1705, true, 0.0);
							}
							// Health below two thirds of barMaxValue ends phase 1: it requests
							// phase 2, shakes the screen and awards the type's score. The phase
							// switches at the end of this same frame, so the reward is paid only
							// once.
							if (enemyData[dstO][8] < barMaxValue / 3 * 2) {
								enemyData[dstO][6] = 2;
								startShake(8, true);
								int score1 = animTable[enemyData[dstO][0]][5] * combo / 100;
								score += score1;
								addBurst(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							// Direction flag is 0 while moving right and 1 otherwise, including
							// when vx is 0.
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						// Phases 2 and 4 are break phases: debris around the boss every frame and
						// sound 5 on entry. After 30 frames the pending phase is incremented,
						// moving 2 to 3 and 4 to 5.
						if (enemyData[dstO][5] == 2 || enemyData[dstO][5] == 4) {
							enemyData[dstO][9] = 123;
							addEnemyBullet(enemyData[dstO][1] + (1000 - Game.random(2000)), enemyData[dstO][2] + (1000 - Game.random(2000)), 1 - Game.random(2), 1 - Game.random(2), Game.randomRange(dustRadius, dustRadiusLarge), 1, 1);
							if (enemyData[dstO][7] == 1) {
								SndManager.playSound(5, false);
							}
							if (enemyData[dstO][7] > 30) {
								enemyData[dstO][6]++;
							}
						}
						// Phase 3 intensifies phase 1: the ring comes every 15 frames and is
						// rotated by the frame counter, so successive rings spiral, and the
						// flagged shots run on 10 of every 20 frames. This sway has no 10-frame
						// start window.
						if (enemyData[dstO][5] == 3) {
							enemyData[dstO][9] = 122;
							if ((enemyData[dstO][1] >> 8) < 80) {
								if (enemyData[dstO][3] < 341 && enemyData[dstO][7] % 2 == 0) {
									enemyData[dstO][3] += 42;
								}
							} else if ((enemyData[dstO][1] >> 8) > 160 && enemyData[dstO][3] > -341 && enemyData[dstO][7] % 2 == 0) {
								enemyData[dstO][3] -= 42;
							}
							if (enemyData[dstO][7] % 180 < 90) {
								if (enemyData[dstO][7] % 15 == 0) {
									for (int angle = 0; angle < 360; angle += 30) {
										spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, enemyData[dstO][7] + angle);
									}
								}
							} else if (enemyData[dstO][7] % 20 < 10) {
								spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1705, true, 0.0);
							}
							// Below one third of barMaxValue it requests phase 4; the final death
							// still comes from health reaching 0 at the shared check after
							// movement.
							if (enemyData[dstO][8] < barMaxValue / 3) {
								enemyData[dstO][6] = 4;
								startShake(8, true);
								int score1 = animTable[enemyData[dstO][0]][5] * combo / 100;
								score += score1;
								addBurst(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						// The last phase holds still and, every 10 frames, fires a 15-bullet ring
						// (360 / 24) turned by the frame counter.
						if (enemyData[dstO][5] == 5) {
							enemyData[dstO][9] = 123;
							enemyData[dstO][3] = enemyData[dstO][4] = 0;
							if (enemyData[dstO][7] % 10 == 0) {
								for (int angle = 0; angle < 360; angle += 24) {
									spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1193, false, enemyData[dstO][7] + angle);
								}
							}
						}
						break;
					case 6:
					case 7:
						// Fires every 32 frames only while its y in pixels is less than
						// Game.fireLimitY, and is freed once past 320 px; nothing here changes its
						// phase.
						if (enemyData[dstO][5] == 0) {
							if (enemyData[dstO][7] % 32 == 0 &&
							    (enemyData[dstO][2] >> 8) < Game.fireLimitY) {
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, true, 0.0);
							}
							if ((enemyData[dstO][2] >> 8) > 320) {
								objectActive[dstO] = false;
							}
						}
						break;
					case 8:
						// Alternating flagged shots every 5 frames, at +32 and then -32.
						if (enemyData[dstO][7] % 10 == 0) {
							spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, true, 32.0);
						}
						if (enemyData[dstO][7] % 10 == 5) {
							spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, true, -32.0);
						}
						// Aims once on frame 1, then fires two four-shot sweeps. Frames 2, 4, 6
						// and 8 fire at aim -6, -2, +2 and +6; frames 32, 34, 36 and 38 sweep back
						// from +6 to -6.
						if (enemyData[dstO][7] == 1) {
							aimAngles[dstO] = angleToTarget(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8));
						}
						if (enemyData[dstO][7] > 1 && enemyData[dstO][7] < 10 && enemyData[dstO][7] % 2 == 0) {
							spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, aimAngles[dstO] - 10.0 + ((enemyData[dstO][7] % 10) << 1));
						}
						if (enemyData[dstO][7] > 30 && enemyData[dstO][7] < 40 && enemyData[dstO][7] % 2 == 0) {
							spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, aimAngles[dstO] + 10.0 - ((enemyData[dstO][7] % 10) << 1));
						}
						// Frame 61 resets the counter to 0, so the next frame is 1 again and the
						// target is re-aimed, giving a 61-frame cycle.
						if (enemyData[dstO][7] > 60) {
							enemyData[dstO][7] = 0;
						}
						break;
					case 10:
						// Horizontal friction: every 6th frame vx moves 85 toward zero, snapping
						// to 0 when less than 85 remains. For example, 200 becomes 115, then 30,
						// then 0.
						if (enemyData[dstO][7] % 6 == 0 && enemyData[dstO][3] != 0) {
							if (enemyData[dstO][3] > 0) {
								if (enemyData[dstO][3] < 85) {
									enemyData[dstO][3] = 0;
								} else {
									enemyData[dstO][3] -= 85;
								}
							} else if (enemyData[dstO][3] < 0) {
								if (enemyData[dstO][3] > -85) {
									enemyData[dstO][3] = 0;
								} else {
									enemyData[dstO][3] += 85;
								}
							}
						}
						// Waits until y - 341 drops below targetY, then requests phase 1.
						if (enemyData[dstO][5] == 0) {
							enemyData[dstO][9] = 140;
							if (enemyData[dstO][2] - 341 < targetY) {
								enemyData[dstO][6] = 1;
								enemyData[dstO][9] = 141;
							}
						}
						if (enemyData[dstO][5] == 1) {
							// On frames 3 and 12 it turns toward the target (flag 1 when the
							// target is to its left) and fires from a point 1705 less in y; at
							// frame 30 it leaves.
							if (enemyData[dstO][7] == 3 || enemyData[dstO][7] == 12) {
								if (enemyData[dstO][1] > targetX) {
									enemyData[dstO][11] = 1;
								} else {
									enemyData[dstO][11] = 0;
								}
								spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] - 1705, 682, true, 0.0);
							}
							if (enemyData[dstO][7] == 30) {
								enemyData[dstO][6] = 2;
							}
						}
						// Leaving: every 8 frames vy falls by 341, so it keeps accelerating upward
						// until it is removed above -32 px.
						if (enemyData[dstO][5] == 2) {
							enemyData[dstO][9] = 140;
							if (enemyData[dstO][7] % 8 == 0) {
								enemyData[dstO][4] -= 341;
							}
						}
						// This removal applies in every phase of type 10.
						if ((enemyData[dstO][2] >> 8) < -32) {
							objectActive[dstO] = false;
						}
						break;
					case 11:
						// Same entry rule as type 5, except that state 24 also changes column 9.
						if (enemyData[dstO][5] == 0) {
							enemyData[dstO][9] = 150;
							if (Main.state == 23) {
								enemyData[dstO][4] = 0;
							}
							if (Main.state == 24) {
								enemyData[dstO][6] = 1;
								enemyData[dstO][9] = 151;
							}
						}
						if (enemyData[dstO][5] == 1) {
							// On entry it spawns two type 12 followers at its own position, one
							// with velocity -170 and one with 170, then starts its attack phase
							// after 50 frames.
							if (enemyData[dstO][7] == 1) {
								spawnObject(12, enemyData[dstO][1], enemyData[dstO][2], -170, 0, 0);
								spawnObject(12, enemyData[dstO][1], enemyData[dstO][2], 170, 0, 0);
							}
							if (enemyData[dstO][7] == 50) {
								enemyData[dstO][6] = 2;
							}
						}
						if (enemyData[dstO][5] == 2) {
							enemyData[dstO][9] = 151;
							// Phase 2's sway and ring match type 5's phase 1.
							if (enemyData[dstO][7] >= 10 && (enemyData[dstO][1] >> 8) >= 80) {
								if ((enemyData[dstO][1] >> 8) > 160 && enemyData[dstO][3] > -341 && enemyData[dstO][7] % 2 == 0) {
									enemyData[dstO][3] -= 42;
								}
							} else if (enemyData[dstO][3] < 341 && enemyData[dstO][7] % 2 == 0) {
								enemyData[dstO][3] += 42;
							}
							if (enemyData[dstO][7] % 180 < 90) {
								if (enemyData[dstO][7] % 30 == 0) {
									for (int angle = 0; angle < 360; angle += 30) {
										spawnParticle(
												1,
												(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),
												(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)),
												1023,
												false,
												angle);
									}
								}
							} else {
								// The second half aims at frame 90 with 40 added, then every 20
								// frames fires a three-shot fan at ±24 and lowers the aim by 20.
								// Frames 100, 120, 140 and 160 thus fire around aim +40, +20, 0
								// and -20, sweeping across the target.
								if (enemyData[dstO][7] % 180 == 90) {
									aimAngles[dstO] = (angleToTarget(
										(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8))));
									aimAngles[dstO] += 40.0;
								}
								if (enemyData[dstO][7] % 20 == 0) {
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO] + 24.0);
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO] - 24.0);
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO]);
									aimAngles[dstO] -= 20.0;
								}
							}
							// Below two thirds of barMaxValue it goes to break phase 3, whose
							// counter then pushes it on to phase 4.
							if (enemyData[dstO][8] < barMaxValue / 3 * 2) {
								enemyData[dstO][6] = 3;
								startShake(8, true);
								int score1 = animTable[enemyData[dstO][0]][5] * combo / 100;
								score += score1;
								addBurst(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						// Break phases 3 and 5 mirror type 5's phases 2 and 4: phase 3 advances to
						// 4, and phase 5 to 6.
						if (enemyData[dstO][5] == 3 || enemyData[dstO][5] == 5) {
							enemyData[dstO][9] = 152;
							addEnemyBullet(enemyData[dstO][1] + (1000 - Game.random(2000)), enemyData[dstO][2] + (1000 - Game.random(2000)), 1 - Game.random(2), 1 - Game.random(2), Game.randomRange(dustRadius, dustRadiusLarge), 1, 1);
							if (enemyData[dstO][7] == 1) {
								SndManager.playSound(5, false);
							}
							if (enemyData[dstO][7] > 30) {
								enemyData[dstO][6]++;
							}
						}
						if (enemyData[dstO][5] == 4) {
							enemyData[dstO][9] = 151;
							if ((enemyData[dstO][1] >> 8) < 80) {
								if (enemyData[dstO][3] < 341 && enemyData[dstO][7] % 2 == 0) {
									enemyData[dstO][3] += 42;
								}
							} else if ((enemyData[dstO][1] >> 8) > 160 && enemyData[dstO][3] > -341 && enemyData[dstO][7] % 2 == 0) {
								enemyData[dstO][3] -= 42;
							}
							if (enemyData[dstO][7] % 180 < 90) {
								if (enemyData[dstO][7] % 15 == 0) {
									for (int angle = 0; angle < 360; angle += 30) {
										spawnParticle(
												1,
												(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),
												(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)),
												1023,
												false,
												(enemyData[dstO][7] + angle));
									}
								}
							} else {
								// Phase 4 sweeps the other way and faster: the aim is set 40 below
								// the target at frame 90, and a fan fires every 10 frames with the
								// aim rising by 10. That gives 9 fans, from aim -40 at frame 90 to
								// aim +40 at frame 170.
								if (enemyData[dstO][7] % 180 == 90) {
									aimAngles[dstO] = (angleToTarget(
										(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8))));
									aimAngles[dstO] -= 40.0;
								}
								if (enemyData[dstO][7] % 10 == 0) {
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO] + 24.0);
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO] - 24.0);
									spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO]);
									aimAngles[dstO] += 10.0;
								}
							}
							// Below one third of barMaxValue it goes to break phase 5, which
							// advances to the final phase 6.
							if (enemyData[dstO][8] < barMaxValue / 3) {
								enemyData[dstO][6] = 5;
								startShake(8, true);
								int score1 = animTable[enemyData[dstO][0]][5] * combo / 100;
								score += score1;
								addBurst(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						if (enemyData[dstO][5] == 6) {
							// Sparks via addShot are timed by Main.frameCounter, not by the slot's
							// own counter; meanwhile the boss holds still and fires a rotating
							// 15-bullet ring every 10 frames.
							if (Main.frameCounter % 6 == 0) {
								addShot(enemyData[dstO][1], enemyData[dstO][2], 250 - Game.random(500), 250 - Game.random(500), 255, 208);
							}
							enemyData[dstO][9] = 151;
							enemyData[dstO][3] = enemyData[dstO][4] = 0;
							if (enemyData[dstO][7] % 10 == 0) {
								for (int angle = 0; angle < 360; angle += 24) {
									spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1193, false, enemyData[dstO][7] + angle);
								}
							}
						}
						break;
					case 12:
						// A follower drifts with its spawn velocity until frame 50, then stops and
						// records its x offset from the aimIndex slot in column 9.
						if (enemyData[dstO][5] == 0 && enemyData[dstO][7] == 50) {
							enemyData[dstO][3] = 0;
							enemyData[dstO][6] = 1;
							enemyData[dstO][9] = enemyData[dstO][1] - enemyData[aimIndex][1];
						}
						if (enemyData[dstO][5] == 1) {
							// Its x is locked to the parent's x every frame; vx was zeroed on
							// leaving phase 0, so the movement step below keeps the offset.
							enemyData[dstO][1] = enemyData[aimIndex][1] + enemyData[dstO][9];
							// The left follower (negative offset) aims at frame 40 and fires a
							// shot every frame from 41 to 54; the right one aims at 90 and fires
							// from 91 to 104. Both reset at 105, so they take turns within one
							// 105-frame cycle, and an offset of exactly 0 never fires.
							if ((enemyData[dstO][9] < 0 && enemyData[dstO][7] == 40) ||
							    (enemyData[dstO][9] > 0 && enemyData[dstO][7] == 90)) {
								aimAngles[dstO] = (angleToTarget(
									(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8))));
							}
							if ((enemyData[dstO][9] < 0 && enemyData[dstO][7] > 40 && enemyData[dstO][7] < 55) || (enemyData[dstO][9] > 0 && enemyData[dstO][7] > 90 && enemyData[dstO][7] < 105)) {
								spawnParticle(1, (enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)), (enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)), 1705, false, aimAngles[dstO]);
							}
							if (enemyData[dstO][7] == 105) {
								enemyData[dstO][7] = 0;
							}
						}
						// Every 5 frames it emits one Game.addParticle particle near itself, with
						// positions passed through scaleX and scaleY.
						if (enemyData[dstO][7] % 5 == 0) {
							int spread = scaleX(1024);
							int particleX = scaleX(enemyData[dstO][1] + Game.randomRange(-spread, spread));
							Game.addParticle(particleX, scaleY(Game.randomRange(-spread, spread) + enemyData[dstO][2]), 0, Game.randomRange(0, 256), 0, 17,
									Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
						}
						// When the parent slot is gone, health is set to 0 so the death block
						// below runs in this same frame, paying score and drops.
						if (!objectActive[aimIndex]) {
							enemyData[dstO][8] = 0;
						}
						break;
					case 13:
					case 14:
						// Types 13 and 14 brake like type 0 but also fire flagged shots on frames
						// 10, 20 and 30 if they are still braking then.
						if (enemyData[dstO][5] == 0) {
							if (enemyData[dstO][7] % 6 == 0) {
								enemyData[dstO][4] -= 341;
							}
							if ((enemyData[dstO][4] >> 8) < 2) {
								enemyData[dstO][6] = 1;
								enemyData[dstO][3] = 0;
								enemyData[dstO][4] = 0;
							}
							if (enemyData[dstO][7] == 10 || enemyData[dstO][7] == 20 || enemyData[dstO][7] == 30) {
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, true, 0.0);
							}
						}
						if (enemyData[dstO][5] == 1) {
							// Re-aims and fires one shot on frames 10, 20 and 30. At frame 48 type
							// 14 loops, while type 13 leaves through phase 2 as type 0 does.
							if (enemyData[dstO][7] == 10 || enemyData[dstO][7] == 20 || enemyData[dstO][7] == 30) {
								if (enemyData[dstO][7] % 10 == 0) {
									aimAngles[dstO] = angleToTarget(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8));
								}
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO]);
							}
							if (enemyData[dstO][7] == 48) {
								if (enemyData[dstO][0] == 14) {
									enemyData[dstO][7] = 0;
								} else {
									enemyData[dstO][6] = 2;
								}
							}
						}
						if (enemyData[dstO][5] == 2) {
							if (enemyData[dstO][7] % 6 == 0) {
								enemyData[dstO][4] -= 682;
								enemyData[dstO][3] += (dstO % 2 == 0 ? 341 : -341);
							}
							if ((enemyData[dstO][2] >> 8) < -32) {
								objectActive[dstO] = false;
							}
						}
						break;
					case 17:
						if (enemyData[dstO][5] == 0) {
							if (enemyData[dstO][7] % 10 == 0) {
								// A slower brake than type 0: 226 every 10 frames.
								enemyData[dstO][4] -= 226;
							}
							if ((enemyData[dstO][4] >> 8) < 2) {
								enemyData[dstO][6] = 1;
								enemyData[dstO][3] = 0;
								enemyData[dstO][4] = 0;
							}
						}
						if (enemyData[dstO][5] == 1) {
							// Aims once at frame 1 and reuses that angle for the whole phase.
							// Frames 5–35 and 70–100 fire a five-shot fan, with fourth argument
							// 1364 at the centre, 1023 at ±12 and 682 at ±24. Frames 10–30 and
							// 75–95 add a type 1 pair at ±12, and at frame 120 it leaves.
							if (enemyData[dstO][7] == 1) {
								aimAngles[dstO] = (angleToTarget((enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8))));
							}
							if (enemyData[dstO][7] == 5 || enemyData[dstO][7] == 15 || enemyData[dstO][7] == 25 || enemyData[dstO][7] == 35 || enemyData[dstO][7] == 70 || enemyData[dstO][7] == 80 || enemyData[dstO][7] == 90 || enemyData[dstO][7] == 100) {
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1364, false, aimAngles[dstO]);
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, aimAngles[dstO] + 12.0);
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, aimAngles[dstO] - 12.0);
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 682, false, aimAngles[dstO] + 24.0);
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 682, false, aimAngles[dstO] - 24.0);
							}
							if (enemyData[dstO][7] == 10 || enemyData[dstO][7] == 20 || enemyData[dstO][7] == 30 ||	enemyData[dstO][7] == 75 || enemyData[dstO][7] == 85 || enemyData[dstO][7] == 95) {
								spawnParticle(1, (enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, aimAngles[dstO] + 12.0);
								spawnParticle(1, (enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, aimAngles[dstO] - 12.0);
							}
							if (enemyData[dstO][7] == 120) {
								enemyData[dstO][6] = 2;
							}
						}
						if (enemyData[dstO][5] == 2) {
							if (enemyData[dstO][7] % 6 == 0) {
								enemyData[dstO][4] -= 682;
								enemyData[dstO][3] += (dstO % 2 == 0 ? 341 : -341);
							}
							if ((enemyData[dstO][2] >> 8) < -32) {
								objectActive[dstO] = false;
							}
						}
						break;
					case 19:
						// Column 9 becomes 174 while |vx| is under 341, and 173 otherwise.
						if (enemyData[dstO][3] > -341 && enemyData[dstO][3] < 341) {
							enemyData[dstO][9] = 174;
						} else {
							enemyData[dstO][9] = 173;
						}
						// Phase 0 makes one swing. With flag 0, vx falls by 21 per frame until it
						// is -341 or less; then the flag becomes 1 and phase 1 is requested, and
						// the mirror case applies with flag 1. From vx 0, frame 17 reaches -357
						// and frame 18 switches.
						if (enemyData[dstO][5] == 0) {
							if (enemyData[dstO][11] == 0) {
								if (enemyData[dstO][3] > -341) {
									enemyData[dstO][3] -= 21;
								} else {
									enemyData[dstO][11] = 1;
									enemyData[dstO][6] = 1;
								}
							} else {
								if (enemyData[dstO][11] == 1) {
									if (enemyData[dstO][3] < 341) {
										enemyData[dstO][3] += 21;
									} else {
										enemyData[dstO][11] = 0;
										enemyData[dstO][6] = 1;
									}
								}
							}
						} else {
							// Phase 1 keeps pushing in the direction phase 0 reached, by 42 per
							// frame, up to about ±1023: flag 1 pushes left and flag 0 pushes
							// right.
							if (enemyData[dstO][5] == 1) {
								if (enemyData[dstO][11] == 1) {
									if (enemyData[dstO][3] > -1023) {
										enemyData[dstO][3] -= 42;
									}
								}
								if (enemyData[dstO][11] == 0) {
									if (enemyData[dstO][3] < 1023) {
										enemyData[dstO][3] += 42;
									}
								}
							}
						}
						// Two shots per phase: at frame 10, angle 115 with flag 1 or 65 with flag
						// 0; at frame 30, angle 90. Each gets ±5 at random and is fired from the
						// raw position without the muzzle offset. The counter is never reset, so
						// only these two shots fire per phase.
						if (enemyData[dstO][7] == 10 || enemyData[dstO][7] == 30) {
							int angle = 90;
							if (enemyData[dstO][7] == 10) {
								if (enemyData[dstO][11] == 1) {
									angle = 115;
								} else {
									angle = 65;
								}
							}
							angle += Game.randomRange(-5, 5);
							spawnParticle(1, (	enemyData[dstO][1]), enemyData[dstO][2], 1705, false, angle);
						}
						break;
					case 20:
						// Same entry rule as type 5.
						if (enemyData[dstO][5] == 0) {
							enemyData[dstO][9] = 184;
							if (Main.state == 23) {
								enemyData[dstO][4] = 0;
							}
							if (Main.state == 24) {
								enemyData[dstO][6] = 1;
							}
						}
						if (enemyData[dstO][5] == 1) {
							// Spawns two type 21 followers, as type 11 does with type 12.
							if (enemyData[dstO][7] == 1) {
								spawnObject(21, enemyData[dstO][1], enemyData[dstO][2], -170, 0, 0);
								spawnObject(21, enemyData[dstO][1], enemyData[dstO][2], 170, 0, 0);
							}
							if (enemyData[dstO][7] == 50) {
								enemyData[dstO][6] = 2;
							}
						}
						if (enemyData[dstO][5] == 2) {
							enemyData[dstO][9] = 185;
							if (enemyData[dstO][7] >= 10 && (enemyData[dstO][1] >> 8) >= 80) {
								if ((enemyData[dstO][1] >> 8) > 160 && enemyData[dstO][3] > -341 && enemyData[dstO][7] % 2 == 0) {
									enemyData[dstO][3] -= 42;
								}
							} else if (enemyData[dstO][3] < 341 && enemyData[dstO][7] % 2 == 0) {
								enemyData[dstO][3] += 42;
							}
							if (enemyData[dstO][7] % 180 < 90) {
								if (enemyData[dstO][7] % 30 == 0) {
									for (int angle = 0; angle < 360; angle += 30) {
										spawnParticle(
												1,
												(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),
												(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)),
												1023,
												false,
												angle);
									}
								}
							} else {
								enemyData[dstO][9] = 185;
								// The multiply and divide by 30 cancel exactly because the
								// multiplication comes first, so this equals (t % 180) - 90,
								// ranging from 0 to 89. Three 15-frame streams follow: 0–14 sweep
								// from aim -10 up to +18 in steps of 2, 31–44 sweep from +8 down
								// to -18, and 61–74 repeat the first. The aim is refreshed at 91,
								// 121 and 151.
								int modifiedFrameIndex = 30*((enemyData[dstO][7] % 180) - 90)/30;
								if (enemyData[dstO][7] % 180 == 91 || enemyData[dstO][7] % 180 == 91+30 || enemyData[dstO][7] % 180 == 91+60) {
									aimAngles[dstO] = (angleToTarget((enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8))));
								}
								if(modifiedFrameIndex<15){
									// During a stream column 9 becomes 186, and the direction flag
									// alternates 0, 1, 0 across the three streams.
									enemyData[dstO][9] = 186;
									enemyData[dstO][11] = 0;
									spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), (enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)), 1023, false, aimAngles[dstO]+(2*modifiedFrameIndex-10));
								}else if(modifiedFrameIndex>30 && modifiedFrameIndex<45){
									modifiedFrameIndex-=30;
									enemyData[dstO][9] = 186;
									enemyData[dstO][11] = 1;
									spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), (enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)), 1023, false, aimAngles[dstO]+(10-2*modifiedFrameIndex));
								}else if(modifiedFrameIndex>60 && modifiedFrameIndex<75){
									modifiedFrameIndex-=60;
									enemyData[dstO][9] = 186;
									enemyData[dstO][11] = 0;
									spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), (enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)), 1023, false, aimAngles[dstO]+(2*modifiedFrameIndex-10));
								}
							}
							// Below two thirds of barMaxValue it enters break phase 3 and then
							// phase 4; unlike type 11, phase 2 does not set the flag from vx.
							if (enemyData[dstO][8] < barMaxValue / 3 * 2) {
								enemyData[dstO][6] = 3;
								startShake(8, true);
								int score1 = animTable[enemyData[dstO][0]][5] * combo / 100;
								score += score1;
								addBurst(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
						}
						if (enemyData[dstO][5] == 3 || enemyData[dstO][5] == 5) {
							enemyData[dstO][9] = 186;
							// Break-phase debris uses Game.randomRange for its spread instead of
							// Game.random.
							addEnemyBullet((enemyData[dstO][1] + Game.randomRange(-1000, 1000)), (enemyData[dstO][2] + Game.randomRange(-1000, 1000)), Game.randomRange(-1, 1), Game.randomRange(-1, 1), Game.randomRange(dustRadius, dustRadiusLarge), 1, 1);
							if (enemyData[dstO][7] == 1) {
								SndManager.playSound(5, false);
							}
							if (enemyData[dstO][7] > 30) {
								enemyData[dstO][6]++;
							}
						}
						// Same as type 5's phase 3, except that the ring is not rotated by the
						// counter.
						if (enemyData[dstO][5] == 4) {
							enemyData[dstO][9] = 185;
							if ((enemyData[dstO][1] >> 8) < 80) {
								if (enemyData[dstO][3] < 341 && enemyData[dstO][7] % 2 == 0) {
									enemyData[dstO][3] += 42;
								}
							} else if ((enemyData[dstO][1] >> 8) > 160 && enemyData[dstO][3] > -341 && enemyData[dstO][7] % 2 == 0) {
								enemyData[dstO][3] -= 42;
							}
							if (enemyData[dstO][7] % 180 < 90) {
								if (enemyData[dstO][7] % 15 == 0) {
									for (int angle = 0; angle < 360; angle += 30) {
										spawnParticle(
												1,
												(enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)),
												(enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8)),
												1023,
												false,
												angle);
									}
								}
							} else if (enemyData[dstO][7] % 20 < 10) {
								spawnParticle(1, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1705, true, 0.0);
							}
							// Below one third of barMaxValue it enters break phase 5, then the
							// final phase 6.
							if (enemyData[dstO][8] < barMaxValue / 3) {
								enemyData[dstO][6] = 5;
								startShake(8, true);
								int score1 = animTable[enemyData[dstO][0]][5] * combo / 100;
								score += score1;
								addBurst(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						if (enemyData[dstO][5] == 6) {
							if (Main.frameCounter % 6 == 0) {
								addShot(enemyData[dstO][1], enemyData[dstO][2], 250 - Game.random(500), 250 - Game.random(500), 255, 208);
							}
							enemyData[dstO][9] = 186;
							enemyData[dstO][3] = enemyData[dstO][4] = 0;
							// Every 10 frames, two 15-bullet rings turning in opposite directions,
							// one offset by +t and the other by -t.
							if (enemyData[dstO][7] % 10 == 0) {
								for (int angle = 0; angle < 360; angle += 24) {
									spawnParticle(1, (enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, (enemyData[dstO][7] + angle));
									spawnParticle(1, (enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8)), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 1023, false, (angle + 360 - enemyData[dstO][7]));
								}
							}
						}
						break;
					case 21:
						// A follower that behaves like type 12.
						if (enemyData[dstO][5] == 0 && enemyData[dstO][7] == 50) {
							enemyData[dstO][3] = 0;
							enemyData[dstO][6] = 1;
							enemyData[dstO][9] = enemyData[dstO][1] - enemyData[aimIndex][1];
						}
						if (enemyData[dstO][5] == 1) {
							enemyData[dstO][1] = enemyData[aimIndex][1] + enemyData[dstO][9];
							// One shot per 40-frame cycle, at frame 20, at a random angle from 75
							// to 105.
							if (enemyData[dstO][7] == 20) {
								spawnParticle(0, enemyData[dstO][1] + ((animTable[enemyData[dstO][0]][2]) << 8), enemyData[dstO][2] + ((animTable[enemyData[dstO][0]][3]) << 8), 682, false, Game.randomRange(75, 105));
							}
							if (enemyData[dstO][7] == 40) {
								enemyData[dstO][7] = 0;
							}
						}
						if (enemyData[dstO][7] % 5 == 0) {
							int spread = scaleX(1024);
							int particleX = scaleX(enemyData[dstO][1] + Game.randomRange(-spread, spread));
							Game.addParticle(particleX, scaleY(Game.randomRange(-spread, spread) + enemyData[dstO][2]), 0, Game.randomRange(0, 256), 0, 17,
									Game.randomRange(1536, 2560), Game.randomRange(1536, 2560), (byte) 30, -1, (byte) 2);
						}
						// Same parent check as type 12.
						if (!objectActive[aimIndex]) {
							enemyData[dstO][8] = 0;
						}
						break;
					default:
						break;
				}
				// Velocity is applied for every type after its behaviour, so changes made above
				// take effect in this same frame.
				enemyData[dstO][1] += enemyData[dstO][3];
				enemyData[dstO][2] += enemyData[dstO][4];
				// Anything more than 352 px down is freed regardless of type, and the rest of this
				// slot's update still runs this frame.
				if ((enemyData[dstO][2] >> 8) > 352) {
					objectActive[dstO] = false;
				}
				// Health of 0 or less pays the score, scatters dropTable[drop][4] items and picks
				// a sound. This check does not test objectActive, so it also runs for a slot freed
				// earlier in this frame.
				if (enemyData[dstO][8] <= 0) {
					int score1 = animTable[enemyData[dstO][0]][5] * combo / 100;
					score += score1;
					addBurst(enemyData[dstO][1], enemyData[dstO][2], score1);
					int drop = animTable[enemyData[dstO][0]][7];
					// Each item's position and velocity are offset by the spread minus Game.random
					// of twice the spread. The fifth argument is random within the row's [2]..[3]
					// range, and the sixth is [5] * k, so it grows with the item index.
					for (int k = 0; k < dropTable[drop][4]; k++) {
						addEnemyBullet((enemyData[dstO][1] + (dropTable[drop][0] - (Game
								.random(dropTable[drop][0] << 1)))),
								(enemyData[dstO][2] + (dropTable[drop][0] - (Game
										.random(dropTable[drop][0] << 1)))),
								(dropTable[drop][1] - (Game
										.random(dropTable[drop][1] << 1))),
								(dropTable[drop][1] - (Game
										.random(dropTable[drop][1] << 1))), Game
										.randomRange(dropTable[drop][2],
												dropTable[drop][3]),
								dropTable[drop][5] * k, dropTable[drop][6]);
					}
					// Sound 6 plays when column 6 is 0 and column 3 equals pickupType, sound 7 for
					// other drops with column 6 at 0, and sound 5 otherwise.
					if (dropTable[drop][6] == 0
							&& dropTable[drop][3] == pickupType) {
						SndManager.playSound(6, false);
					} else {
						if (dropTable[drop][6] == 0) {
							SndManager.playSound(7, false);
						} else {
							SndManager.playSound(5, false);
						}
					}
					// Types 2 and 15 fire one last flagged shot as they die.
					if (enemyData[dstO][0] == 2 || enemyData[dstO][0] == 15) {
						spawnParticle(
								0,
								enemyData[dstO][1]
										+ ((animTable[enemyData[dstO][0]][2]) << 8),
								enemyData[dstO][2]
										+ ((animTable[enemyData[dstO][0]][3]) << 8),
								1705,
								true, 0.0);
					}
					objectActive[dstO] = false;
					// Types 1, 7 and 14 also leave a collectType item through spawnBomb.
					if (enemyData[dstO][0] == 1 || enemyData[dstO][0] == 7 || enemyData[dstO][0] == 14) {
						spawnBomb(collectType, enemyData[dstO][1],
								enemyData[dstO][2]);
					}
					if (enemyData[dstO][0] == 3 || enemyData[dstO][0] == 8
							|| enemyData[dstO][0] == 16
							|| enemyData[dstO][0] == 17
							|| enemyData[dstO][0] == 5
							|| enemyData[dstO][0] == 11 || enemyData[dstO][0] == 20) {
						startShake(8, true);
					}
					// Boss types 5, 11 and 20 end the fight: Main.setState(25) is called, and all
					// 128 effects are set fading with column 5 zeroed.
					if (enemyData[dstO][0] == 5 || enemyData[dstO][0] == 11 || enemyData[dstO][0] == 20) {
						Main.setState(25);
						for (int k = 0; k < 128; k++) {
							effectFading[k] = true;
							effectData[k][5] = 0;
						}
					}
				}
				// Phase changes requested above take effect here, at the end of the slot's update,
				// and the counter restarts; the behaviour sees its new phase from the next frame,
				// with a counter of 1.
				if (enemyData[dstO][5] != enemyData[dstO][6]) {
					enemyData[dstO][5] = enemyData[dstO][6];
					enemyData[dstO][7] = 0;
				}
				// Target searches run only for targetable slots, even one freed this frame. The
				// first such slot seeds all three results, and later slots replace a result only
				// when strictly better.
				if (objectActive2[dstO]) {
					if (enemyCount == -1) {
						enemyCount = dstO;
						enemySpawnTimer = dstO;
						lockIndex = dstO;
					}
					// Compares horizontal distance only.
					if ((Math.abs(enemyData[dstO][1]
							- targetX)) < (Math
							.abs(enemyData[enemyCount][1] - targetX))) {
						enemyCount = dstO;
					}
					if (enemyData[dstO][2] > enemyData[enemySpawnTimer][2]) {
						enemySpawnTimer = dstO;
					}
					if (manhattanDistance(
							targetX,
							enemyData[dstO][1],
							targetY,
							enemyData[dstO][2]) < manhattanDistance(
							targetX,
							enemyData[lockIndex][1],
							targetY,
							enemyData[lockIndex][2])) {
						lockIndex = dstO;
					}
				}
			}
		}
		// Rows that are due are spawned in table order, several in one frame if their times have
		// all been reached, and recoilTimer moves past each so no row spawns twice. The loop stops
		// at the first row not yet due, so rows must be sorted by time. It also stops before the
		// last row, which is therefore never spawned.
		if(spawnCount!=2){
			for(int j = recoilTimer; j < frameTable[stage].length-1 && frameTable[stage][recoilTimer][0] <= elapsed2; j++) {
				spawnObject(frameTable[stage][recoilTimer][5],frameTable[stage][recoilTimer][1],frameTable[stage][recoilTimer][2],frameTable[stage][recoilTimer][3],frameTable[stage][recoilTimer][4], frameTable[stage][recoilTimer][6]);
				recoilTimer = recoilTimer + 1;
			}
		}

	}
}
