/*
 * Renders the enemies and the weapon and scenery effects, and moves the effect particles, all from
 * static slot arrays that game logic fills each frame. Positions are held in 1/256-pixel fixed
 * point on a logical 320-unit-high playfield, and scaleX/scaleY map them to the screen.
 * drawEnemies paints every shadow before any body, so a body is never hidden under another enemy's
 * shadow. drawScenery picks a shape by shots[i][0], which is also the palette row. Mode 1 draws at
 * targetX/targetY and may aim at the enemy slot in lockIndex. Drawing also writes state: it clears
 * hit flags and clamps the pillar counter.
 */
package com.renrolia.wingwarriorsPRO;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class EffectManager {
	
	//------------------------------------------------------------------------------
	// Misc
	//------------------------------------------------------------------------------
	
	static int elapsed;
	/**
	 * Beam strength: sets how many glow passes are drawn, the core thickness and the flash alpha.
	 */
	static int beamLevel;
	/**
	 * Beam and tornado anchor, in 1/256-pixel units like the slot positions.
	 */
	static int targetX;
	static int targetY;
	static int spawnCount;
	/**
	 * Enemy slot the beam aims at, or -1 when no enemy is locked, in which case the beam runs to
	 * the top of the screen.
	 */
	static int lockIndex;
	static int cursorIndex;
	static boolean active;

	// Enemy state per slot:
	//   0=type, 1=posX(<<8), 2=posY(<<8), 5=state, 7=anim counter,
	//   9=sprite, 10=hit flash flag, 11=sprite flip
	static int[][] enemyData;

	static float[][] objectScales; // enemy draw scales
	static boolean[] objectActive; // enemy slot in use
	static boolean[] objectAirborne;

	// Enemy size per type, in [type][0] (<<8)
	static final int[][] animTable;

	/**
	 * Drawn at posX plus and minus this value, so the two side copies sit symmetrically about the
	 * body.
	 */
	static final int scaleUnit; // Side offset of paired effect sprites

	// Weapon and scenery effects
	static int[][] shots;
	
	/**
	 * Colours indexed [shot type][shade]. Rows used by the tornado need index 3, and rows used by
	 * the pillar need indexes up to 4.
	 */
	static final int[][] bgPalettes;
	/**
	 * One flag per scenery slot; drawScenery reads the first 50.
	 */
	static boolean[] bgLayerActive;
	
	/**
	 * Jitter values added, doubled, to each tornado segment's x position.
	 */
	static final int[] shakeOffsets;
	/**
	 * Modulus for indexing shakeOffsets, so it must not exceed that array's length.
	 */
	static final int shakeCount;
	
	static final int gravityStep; // Height of one tornado segment
	static final int stripeWidth; // Bar width
	static final int stepSize; // Bar offset
	static final int stepSpacing; // Bar spacing

	//------------------------------------------------------------------------------
	// Effects
	//------------------------------------------------------------------------------
	// Effect state [index]:
	//   1=posX(<<8), 2=posY(<<8), 3=velX, 4=velY, 5=age

	static int[][] effectData;
	/**
	 * One flag per effect slot; updateEffects scans 128 slots.
	 */
	static boolean[] effectActive;
	static boolean[] effectFading; // stationary effects that expire by age
	/**
	 * Age, in update ticks, at which a fading effect is removed.
	 */
	static final int effectBaseSize;
	
	//------------------------------------------------------------------------------
	// Effect
	//------------------------------------------------------------------------------
	
	static void drawEnemies(Canvas gc, Paint pt) {
		// Shadows are translucent black
		pt.setColor(0x80000000);
		// Slots 23 down to 0 give 24 enemy slots, drawn from high index to low.
		for (int i = 23; i >= 0; i--) {
			if (!objectActive[i]) continue;
			if (objectAirborne[i] == true) {
				// Small shadow further down the screen
				int discSize = scaleX(animTable[enemyData[i][0]][0] >> 8) >> 2;
				// The disc is a quarter of the type's size, pushed a sixth of the screen height
				// below the enemy to suggest altitude.
				Game.fillEllipse(gc, pt, scaleX(enemyData[i][1] >> 8),
					scaleY(enemyData[i][2] >> 8) + Game.screenHeight / 6, discSize, discSize);
			}
			// Shadow (if not airborne)
			else {
				int shadowSize = scaleX(animTable[enemyData[i][0]][0] >> 8);
				// The shadow is the type's full size, offset right by 1/8 and down by 1/4 of that
				// size.
				Game.fillRoundRect(gc, pt, scaleX(enemyData[i][1] >> 8) + (shadowSize >> 3),
					scaleY(enemyData[i][2] >> 8) + (shadowSize >> 2), shadowSize, shadowSize, (shadowSize >> 2), (shadowSize >> 2));
			}
		}

		// Draw the enemies
		for (int i = 23; i >= 0; i--) {
			// The same descending order as the shadow pass means the lower slots are painted on
			// top.
			if (!objectActive[i]) continue;
			int posX = scaleX(enemyData[i][1] >> 8);
			int posY = scaleY(enemyData[i][2] >> 8);

			// Types with animated side sprites
			if (enemyData[i][0] == 4 || enemyData[i][0] == 9 
				|| enemyData[i][0] == 18 || enemyData[i][0] == 5 || enemyData[i][0] == 11 || enemyData[i][0] == 20) { 

				// Animation frame counter from elapsed: for elapsed = 0x0A00, (10 - 4) >> 1 = 3,
				// so frame base + 3; % 8 cycles through 8 frames.
				int moveAnim = (elapsed >> 8) - 4;
				int animBase1 = 113;
				if (enemyData[i][0] == 9) { 
					animBase1 = 142;
				}
				if (enemyData[i][0] == 18) { 
					animBase1 = 176;
				} else if (enemyData[i][0] == 5) { 
					animBase1 = 124;
				} else if (enemyData[i][0] == 11) { 
					animBase1 = 153;
				} else if (enemyData[i][0] == 20) { 
					animBase1 = 187;
				}
				// These listed type/state pairs draw their side sprites 25% larger; the body stays
				// at 1.0.
				float scale = 1.0f;
				if (enemyData[i][0] == 5 && enemyData[i][5] == 5 || enemyData[i][0] == 11 && enemyData[i][5] == 6 || enemyData[i][0] == 20 && enemyData[i][5] == 6) {
					scale = 1.25f;
				}

				// The right copy is drawn unflipped and the left copy with flip 1, which mirrors
				// the pair.
				Game.drawSprite(gc, animBase1 + (moveAnim >> 1) % 8, posX + scaleUnit, posY, scale, scale, 0xff, 0, 0);
				Game.drawSprite(gc, animBase1 + (moveAnim >> 1) % 8, posX - scaleUnit, posY, scale, scale, 0xff, 0, 1);
				Game.drawSprite(gc, enemyData[i][9], posX, posY, 1.0f, 1.0f, 0xff, 0, enemyData[i][11]);

			} // Flapping wings
			else if (enemyData[i][0] == 3 || enemyData[i][0] == 8 || enemyData[i][0] == 16 || enemyData[i][0] == 17) { 
				// Both offsets follow the enemy's draw scale, so the wings stay attached as it
				// grows or shrinks.
				int sideOffset = (int) (scaleX(8) * objectScales[i][0]);
				int wingYOffset = (int) (16f * objectScales[i][0]);
				// The wings swap every two frames between the two sprite indexes after the body
				// sprite.
				int wingFrame = enemyData[i][9] + 1 + (Main.frameCount >> 1) % 2;
				Game.drawSprite(gc, wingFrame, posX - sideOffset, posY - wingYOffset, objectScales[i][0], objectScales[i][0], 0xff, 0, 0);
				Game.drawSprite(gc, wingFrame, posX + sideOffset, posY - wingYOffset, objectScales[i][0], objectScales[i][0], 0xff, 0, 0);
				// The body is drawn last so it covers the wing roots.
				Game.drawSprite(gc, enemyData[i][9], posX, posY, objectScales[i][0], objectScales[i][0], 0xff, 0, enemyData[i][11]);
				
			} else if (enemyData[i][0] == 10) {
				Game.drawSprite(gc, enemyData[i][9], posX, posY, 1.0f, 1.0f, 0xff, 0, enemyData[i][11]);

				// Side sprites in states 0 and 2
				if (enemyData[i][5] == 0 || enemyData[i][5] == 2) {
					// The same frame formula and sprite range as type 9's side sprites, shown only
					// in states 0 and 2.
					int phantomFrame = (elapsed >> 8) - 4;
					Game.drawSprite(gc, 142 + (phantomFrame >> 1) % 8, posX + scaleUnit, posY, 1.0f, 1.0f, 0xff, 0, 0); 
					Game.drawSprite(gc, 142 + (phantomFrame >> 1) % 8, posX - scaleUnit, posY, 1.0f, 1.0f, 0xff, 0, 1);
				}

			} else if (enemyData[i][0] == 12) {
				// Blinking tinted sprite in state 0
				if (enemyData[i][5] == 0 && enemyData[i][7] % 2 == 0) {
					// Only on even counter values, so the sprite blinks as enemyData[i][7]
					// advances.
					Game.drawSpriteTinted(gc, enemyData[i][9], posX, posY, objectScales[i][0], objectScales[i][0], 0x80, enemyData[i][11], 0x99999999, 0xffccccff);
				}

				// Pulsing ellipse in state 1
				if (enemyData[i][5] == 1) {
					// Half the type's size in pixels, plus 0 to 4 from the counter, gives a
					// pulsing radius.
					int flashSize = scaleX((animTable[enemyData[i][0]][0] >> 1 >> 8) + enemyData[i][7] % 5);
					// Red and green both equal 100 + 20 * (counter % 5), with blue at full. For a
					// counter of 7 that is 140 each, giving 0xff8c8cff.
					pt.setColor(0xff000000 | ((((enemyData[i][7] % 5) * 20) + 100) << 16) | ((((enemyData[i][7] % 5) * 20) + 100) << 8) | 0xff);
					if (enemyData[i][10] == 1) {
						pt.setColor(0xffffffff);
						enemyData[i][10] = 0;
					}
					Game.fillEllipse(gc, pt, posX, posY, flashSize, flashSize);
				}
			} else if (enemyData[i][0] == 21) {
				// Blinking tinted sprite in state 0
				if (enemyData[i][5] == 0 && enemyData[i][7] % 2 == 0) {
					Game.drawSpriteTinted(gc, enemyData[i][9], posX, posY, objectScales[i][0], objectScales[i][0], 0x80, enemyData[i][11], 0x99999999, 0xffffcccc);
				}

				// Pulsing ellipse in state 1
				if (enemyData[i][5] == 1) {
					int flashSize = scaleX((animTable[enemyData[i][0]][0] >> 1 >> 8) + enemyData[i][7] % 5);
					// The same pulse with red held at full and green and blue varying together,
					// giving a red-tinted glow.
					pt.setColor(0xffff0000 | ((((enemyData[i][7] % 5) * 20) + 100) << 8) | (((enemyData[i][7] % 5) * 20) + 100));
					if (enemyData[i][10] == 1) {
						pt.setColor(0xffffffff);
						enemyData[i][10] = 0;
					}
					Game.fillEllipse(gc, pt, posX, posY, flashSize, flashSize);
				}
			} else {
				Game.drawSprite(gc, enemyData[i][9], posX, posY, 1.0f, 1.0f, 0xff, 0, enemyData[i][11]);
			}

			// Draw dmg flash
			if (enemyData[i][10] == 1 && enemyData[i][0] != 12 && enemyData[i][0] != 21) {
				// A hit shows for exactly one draw, because the flag is cleared right after the
				// tint. Types 12 and 21 handle their flash in the ellipse branch above.
				Game.drawSpriteTinted(gc, enemyData[i][9], posX, posY, objectScales[i][0], objectScales[i][0], 0x80, enemyData[i][11], 0x99999999, 0xffffffff);
				enemyData[i][10] = 0;
			}
		}
	}

	/**
	 * Maps a logical y (0..320) to screen pixels by multiplying before dividing. With screenHeight
	 * 640, y = 100 gives 200.
	 */
	static int scaleY(int y) {
		return ((Game.screenHeight * y) / 320);
	}
	
	/**
	 * Per-tick effect step. Every active effect ages; moving ones also advance by velocity and are
	 * culled off-screen, while fading ones stay put and expire by age.
	 */
	static void updateEffects() {
		for (int i = 0; i < 128; i++) {
			if (!effectActive[i]) continue;
			// Age counts for moving effects too, though only fading effects read it here.
			effectData[i][5]++;

			// Velocity is added in 1/256-pixel units: velX = 256 moves one logical pixel per tick.
			if (!effectFading[i]) {
				effectData[i][1] += (effectData[i][3]);
				effectData[i][2] += (effectData[i][4]);

				// Remove effect once it leaves the play area
				if (((effectData[i][2] >> 8) < 0) || ((effectData[i][2] >> 8) > 320)
					|| ((effectData[i][1] >> 8) < -32) || ((effectData[i][1] >> 8) > 272)) {

					// The play area is y in 0..320 and x in -32..272. The margin lets horizontal
					// movers finish leaving the screen before they are freed.
					effectActive[i] = false;
				}
			}

			// Checked separately, so this reads the age already incremented this tick.
			if (effectFading[i]) {
				// Remove effect when it reaches its lifespan
				if (effectData[i][5] == effectBaseSize) {
					effectActive[i] = false;
				}
			}
		}
	}
	
	static void drawScenery(Canvas gc, Paint pt) {
		// Slots are drawn in ascending order, so higher slots overlap lower ones.
		for (int i = 0; i < 50; i++) {
			// Ignore if not active
			if (!bgLayerActive[i]) continue;
			// shots[i] uses 1,2 = position (<<8), 5 = counter, 6 = size level, 7 = anchor mode.
			int posX = scaleX(shots[i][1] >> 8);
			int posY = scaleY(shots[i][2] >> 8);

			// Mode 0 shapes are drawn at the shot's own position.
			if (shots[i][7] == 0) {
				switch(shots[i][0]) {
				case 0: // Row of three-coloured bars
					// Bar length grows with the size level in shots[i][6], and there are level + 1
					// bars.
					int speed = scaleY(shots[i][6] + 4);
					int vertOffset = scaleY(shots[i][6]);

					for (int k = 0; k < shots[i][6] + 1; k++) {
						// Each bar steps right by stepSpacing. The whole row shifts by level *
						// stepSize, keeping it roughly centred as bars are added.
						int laneOffset = (1 - (shots[i][6] * stepSize)) + (k * stepSpacing);

						// Shades are painted 2, then 1, then 0, so the lighter-indexed top
						// segments are drawn over the overlapping parts.
						pt.setColor(bgPalettes[shots[i][0]][2]);
						gc.drawRect(posX - laneOffset, posY + vertOffset,
							(posX - laneOffset) + stripeWidth, posY + vertOffset + speed, pt);

						pt.setColor(bgPalettes[shots[i][0]][1]);
						gc.drawRect(posX - laneOffset, posY + (vertOffset >> 1),
							(posX - laneOffset) + stripeWidth, posY + vertOffset + (speed >> 1), pt);

						pt.setColor(bgPalettes[shots[i][0]][0]);
						gc.drawRect(posX - laneOffset, posY + 0,
							(posX - laneOffset) + stripeWidth, posY + (speed >> 1), pt); 
					}
					break;
				case 1: // Two nested ellipses
					// The outer ellipse is 2*(level+4) wide and level+2 high; the inner one is
					// drawn over it, 2*(level+2) by level. At level 0 the inner height scales to
					// 0.
					int pulseWidth = scaleX((shots[i][6] + 4) << 1);
					int pulseHeight = scaleY(shots[i][6] + 2);
					pt.setColor(bgPalettes[shots[i][0]][2]);
					Game.fillEllipse(gc, pt, posX, posY,
						pulseWidth, pulseHeight); 

					pulseWidth = scaleX((shots[i][6] + 2) << 1);
					pulseHeight = scaleY(shots[i][6]);
					pt.setColor(bgPalettes[shots[i][0]][0]);
					Game.fillEllipse(gc, pt, posX, posY,
						pulseWidth, pulseHeight);
					break;
				case 2: // Three stacked ellipses
					// Each ellipse shrinks from the previous one. At level 1 the sizes are 4x8,
					// then 3x4, then 2x2 logical units.
					int lineWidth = scaleX((shots[i][6] + 1) << 1);
					int lineHeight = scaleY((shots[i][6] + 1) << 2);
					pt.setColor(bgPalettes[shots[i][0]][2]);
					Game.fillEllipse(gc, pt, posX, posY,
							lineWidth, lineHeight);

					lineWidth = scaleX((shots[i][6] + 1) + ((shots[i][6] + 1) >> 1));
					lineHeight = scaleY((shots[i][6] + 1) << 1);
					// Moving posY up by level + 1 lifts the middle and top ellipses, stacking them
					// upward.
					posY -= scaleY(shots[i][6] + 1);
					pt.setColor(bgPalettes[shots[i][0]][1]);
					Game.fillEllipse(gc, pt, posX, posY,
						lineWidth, lineHeight);

					lineWidth = scaleX((shots[i][6] + 1));
					lineHeight = scaleY((shots[i][6] + 1));
					pt.setColor(bgPalettes[shots[i][0]][0]);
					Game.fillEllipse(gc, pt, posX, posY,
						lineWidth, lineHeight); 
					break;
				}
			} else if (shots[i][7] == 1) { // Effects anchored at the target position
				// Mode 1 draws relative to the shared target anchor; the shot's own position only
				// sets the far end.
				int targetAX = scaleX(targetX >> 8);
				int targetAY = scaleY(targetY >> 8);
				
				switch(shots[i][0]) {
				case 0: // Laser beam
					// shots[i][5] below 15 means the beam is charging, and only the outline is
					// drawn.
					if (shots[i][5] >= 15) {
						// Occasional screen flash
						if (Main.frameCount % 8 == 0) {
							// Every 8th frame a white overlay is drawn. Its alpha grows with
							// beamLevel: level 2 gives 0x14 + 40 = 60.
							Game.fillRectAlpha(gc, pt, 0, 0, Game.screenWidth, Game.screenHeight, 0xffffff, 0x14 + (beamLevel * 20));
						}
						if (lockIndex != -1) {
							// Beam ends at the locked enemy
							int beamDestX = scaleX(enemyData[lockIndex][1] >> 8); 
							// distanceBetween takes (x1, x2, y1, y2) in 1/256 units. A 260-pixel
							// beam gives 260 / 26 + 1 = 11 segments.
							int beamDestY = scaleY(enemyData[lockIndex][2] >> 8);

							// Segment count grows with the beam's length
							int beamLineScale = ((distanceBetween(targetX, enemyData[lockIndex][1], targetY, enemyData[lockIndex][2]) >> 8) / 26 + 1);

							// Sparks and the sound fire together once every 20 frames, not every
							// frame.
							if (Main.frameCount % 20 == 0) {
								Game.spawnBeamSparks(targetAX, targetAY, beamDestX, beamDestY, beamLineScale);
								SndManager.playSound(9, false);
							}

							// Outer glow layer
							for (int k = 0; k < beamLevel; k++) {
								// For k below beamLevel, only k = 0 and 2 draw an outer pass.
								// Level 3 gives two outer passes and one middle pass, from k = 1.
								if (k == 0 || k == 2) {
									Game.drawBeam(gc, pt, targetAX, targetAY,
										beamDestX, beamDestY, 1, beamLineScale, 
										bgPalettes[shots[i][0]][2], Game.beamGlowStyle);
								}
							} 
							// Middle glow layer
							for (int k = 0; k < beamLevel; k++) {
								// The middle layer always uses palette row 2, whatever the shot
								// type.
								if (k == 1 || k == 3) {
									Game.drawBeam(gc, pt, targetAX, targetAY,
										beamDestX, beamDestY, 1, beamLineScale, 
										bgPalettes[2][1], Game.beamGlowStyle);
								}
							}
							// Inner core
							Game.drawBeam(gc, pt, targetAX, targetAY,
								beamDestX, beamDestY, (beamLevel >> 1) + 1, beamLineScale, 
								bgPalettes[shots[i][0]][0], Game.beamCoreStyle);
						} else {
							// No enemy locked: beam goes to the top of the screen
							int beamLineScale = (targetY >> 8) / 26 + 1;

							// An end y of -10 puts the beam's tip just above the screen. The
							// segment count uses the distance from the top: targetY = 260 px gives
							// 11.
							if (Main.frameCount % 20 == 0) {
								Game.spawnBeamSparks(targetAX, targetAY, targetAX, -10, beamLineScale);
								SndManager.playSound(9, false);
							}

							// Outer glow layer
							for (int k = 0; k < beamLevel; k++) {
								if (k == 0 || k == 2) {
									Game.drawBeam(gc, pt, targetAX,
										targetAY, targetAX, -10, 1, beamLineScale, 
										bgPalettes[shots[i][0]][2], Game.beamGlowStyle);
								}
							} 
							// Middle glow layer
							for (int k = 0; k < beamLevel; k++) {
								if (k == 1 || k == 3) {
									Game.drawBeam(gc, pt, targetAX, 
										targetAY, targetAX, -10, 1, beamLineScale, 
										bgPalettes[2][1], Game.beamGlowStyle);
								}
							}
							// Inner core
							Game.drawBeam(gc, pt, targetAX, targetAY,
								targetAX, -10, (beamLevel >> 1) + 1, beamLineScale, 
								bgPalettes[shots[i][0]][0], Game.beamCoreStyle);
						}
					} else {
						// Charging: outline a triangle at the beam origin
						int originX = scaleX(targetX >> 8);
						// Triangle base width is the player's width, with the apex playerHeight
						// above the anchor; the line thickness follows beamLevel like the beam
						// core.
						int originY = scaleY(targetY >> 8);
						int halfWidth = scaleX(Game.playerHalfWidth);
						int height = scaleY(Game.playerHeight);
						Game.drawThickLine(gc, pt, originX - halfWidth, originY, originX, originY - height,
							(beamLevel >> 1) + 1, 3, bgPalettes[shots[i][0]][0]);
						Game.drawThickLine(gc, pt, originX + halfWidth, originY, originX, originY - height,
							(beamLevel >> 1) + 1, 3, bgPalettes[shots[i][0]][0]);
						Game.drawThickLine(gc, pt, originX - halfWidth, originY, originX + halfWidth, originY,
							(beamLevel >> 1) + 1, 3, bgPalettes[shots[i][0]][0]);
					}
					break;
				case 1: // Vortex-style tornado
					// save pairs with the restore below, so the clip does not leak into later
					// drawing.
					gc.save();
					// Clipping to the rows above targetY keeps the tornado from drawing below its
					// anchor.
					gc.clipRect(0, 0, Game.screenWidth, scaleY(targetY >> 8));
					// One segment per gravityStep pixels between the shot's y and the target.
					for (int k = 1; k < ((targetAY - posY) / gravityStep) + 1; k++) {
						// Segments widen further up
						int spinAmount = (Game.screenWidth / 60) + k + (shots[i][6] * k / 3);
						// Subtracting (frameCount * 6) % gravityStep moves each segment down over
						// time and wraps it every gravityStep pixels, which scrolls the column.
						int spinOffset = (k * gravityStep) - ((Main.frameCount * 6) % gravityStep);

						int tornadoWidth = scaleX(spinAmount);
						int tornadoHalfWidth = (tornadoWidth >> 1);
						// The width is taken off the left, and a per-segment shake offset makes
						// the column wobble.
						int tornadoX = (targetAX - tornadoWidth) + (shakeOffsets[(Main.frameCount + k) % shakeCount] << 1);
						int tornadoY = targetAY - spinOffset;

						// Draw tornado
						pt.setColor(bgPalettes[shots[i][0]][2]);
						// Fades by 8 per segment going up: segment 10 gets alpha 170.
						pt.setAlpha(250 - (k << 3)); 
						gc.drawRect(tornadoX + tornadoHalfWidth, tornadoY - 3,
							tornadoX + tornadoWidth, tornadoY - 3 + gravityStep, pt);
						
						pt.setColor(bgPalettes[shots[i][0]][3]);
						pt.setAlpha(250 - (k << 3)); 
						gc.drawRect(tornadoX + tornadoWidth, tornadoY - 3, 
							tornadoX + tornadoHalfWidth + tornadoWidth, tornadoY - 3 + gravityStep, pt);
						
						pt.setColor(bgPalettes[shots[i][0]][0]);
						pt.setStyle(Paint.Style.STROKE);
						pt.setAlpha(200);
						// The arc start angle turns 18 degrees per frame and per segment, so
						// neighbouring rings are out of phase.
						int sweep = (Main.frameCount + k) * 18;
						gc.drawArc(new RectF(tornadoX, tornadoY - (gravityStep >> 2), (tornadoWidth << 1) + tornadoX, (gravityStep >> 2) + tornadoY), 
							(sweep + 360) % 360, 180, false, pt);
						gc.drawArc(new RectF(tornadoX - 1, tornadoY - (gravityStep >> 2) - 1, 1 + (tornadoWidth << 1) + tornadoX, 1 + (gravityStep >> 2) + tornadoY), 
							(sweep + 360) % 360, 215, false, pt);
						gc.drawArc(new RectF(tornadoX - 3, tornadoY - (gravityStep >> 2) - 2, 2 + (tornadoWidth << 1) + tornadoX, 3 + (gravityStep >> 2) + tornadoY), 
							(sweep + 360) % 360, 270, false, pt);
						// The style must go back to FILL, or the rectangles below and any later
						// fills would be drawn as outlines.
						pt.setStyle(Paint.Style.FILL);
						pt.setColor(bgPalettes[shots[i][0]][1]);
						gc.drawRect((tornadoWidth << 1) + tornadoX - 4, tornadoY + 3,
							(tornadoWidth << 1) + tornadoX - 4 + 3, tornadoY + 3 + 1, pt);
						gc.drawRect((tornadoWidth << 1) + tornadoX - 5, tornadoY + 4,
							(tornadoWidth << 1) + tornadoX - 5 + 2, tornadoY + 4 + 1, pt);
						// Occasionally throw particles off the tornado
						if (Game.random(30) == 0) {
							// Alternate sides
							if (Main.frameCount % 2 == 0) {
								// Particles are spawned in 1/256 units at the segment's unscaled
								// offset. Each segment has a 1-in-30 chance per frame, and frame
								// parity picks a left or right throw.
								int galeSpeed = Game.randomRange(512, 1024);
								Game.spawnParticle((targetX + (spinAmount << 8)), targetY - (spinOffset << 8), 
									-Game.randomRange(256, 512), -Game.randomRange(256, 512), -50, 0, galeSpeed, galeSpeed, (byte) 30, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
							} else {
								int galeSpeed = Game.randomRange(512, 1024);
								Game.spawnParticle((targetX + (spinAmount << 8)), targetY - (spinOffset << 8),
									Game.randomRange(256, 512), -Game.randomRange(256, 512), 50, 0, galeSpeed, galeSpeed, (byte) 30, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
							}
						}
					}
					gc.clipRect(0, 0, Game.screenWidth, Game.screenHeight);
					gc.restore();
					break;
				case 2: // Erupting pillar of light
					// Clamp the pillar's growth
					if (shots[i][5] > 15 + (shots[i][6] << 2)) {
						// The pillar counter is written back into the shot data: at level 1, once
						// it exceeds 19 it drops to 16, so it pulses inside that band.
						shots[i][5] = 12 + (shots[i][6] << 2);
					}

					// Outer pillar
					int laserWidth = scaleX(shots[i][5]>>1);
					// Half-width is counter/2 for the outer layer and counter/4 for the inner; the
					// bars reach from the shot's y down to the anchor.
					int laserLength = scaleY(shots[i][5] + 6);
					pt.setColor(bgPalettes[shots[i][0]][2 + (Main.frameCount % 3)]);
					gc.drawRect(targetAX - laserWidth, posY, 
						laserWidth + targetAX, targetAY, pt);
					Game.fillEllipse(gc, pt, targetAX, targetAY,
						laserLength, laserLength);

					// Middle pillar
					laserWidth = scaleX(shots[i][5] - (shots[i][5] >> 2)>>1);
					// Subtraction binds before the shift, so this is (s - s/4) >> 1: s = 16 gives
					// 6.
					pt.setColor(bgPalettes[shots[i][0]][1 + (Main.frameCount % 3)]);
					gc.drawRect(targetAX - laserWidth, posY, 
						laserWidth + targetAX, targetAY, pt);
					Game.fillEllipse(gc, pt, targetAX, targetAY,
						laserLength>>1, laserLength>>1);

					// Inner pillar
					laserWidth = scaleX(shots[i][5]>>2);
					laserLength = scaleY(shots[i][5]);
					pt.setColor(bgPalettes[shots[i][0]][0 + (Main.frameCount % 3)]);
					gc.drawRect(targetAX - laserWidth, posY, 
						laserWidth + targetAX, targetAY, pt);
					Game.fillEllipse(gc, pt, targetAX, targetAY,
						laserLength, laserLength);

					// Sparks along the pillar's edges
					int debrisSpeed = Game.randomRange(512, 1024);
					// Walks the pillar in 1280-unit steps (5 logical pixels). Each side gets its
					// own 1-in-60 roll, and all sparks this frame share one speed.
					for (int k = shots[i][2]; k < targetY; k += 1280) {
						if (Game.random(60) == 0) { // Left sparks
							Game.spawnParticle((targetX - ((shots[i][5]>>1) << 8)), k, -256, -256, 17, 17, debrisSpeed, debrisSpeed, (byte) 15, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
						}
						if (Game.random(60) == 1) { // Right sparks
							Game.spawnParticle((targetX + ((shots[i][5]>>1) << 8)), k, 256, -256, -17, 17, debrisSpeed, debrisSpeed, (byte) 15, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
						}
					}
					break;
				}
			}
		}		
	}
	
}
