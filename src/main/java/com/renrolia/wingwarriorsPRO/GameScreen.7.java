/*
 * Keeps the player's plane and the fixed-size pools for shots, bursts, enemy bullets and
 * background particles in static fields, and sets each game state up from Main.state. setupStage
 * runs once per state. State 20 starts a new game or moves to the next stage, loads images and
 * hands over to 21, which clears every pool and places the plane. State 22 spawns the boss entry,
 * 24 arms its timer, and 26 saves progress and resets the bonus tally. The add methods fill the
 * first free slot of their pool and drop the request when the pool is full. Positions are 8-bit
 * fixed point and are shifted down before being scaled to the screen.
 */
package com.renrolia.wingwarriorsPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GameScreen {
	static int phase; // state of the player's plane, selects how it is drawn
	static int elapsed; // fixed-point animation timer (8 fractional bits)
	static int beamLevel;
	static int weaponType; // selected plane, also picks the palette in bgPalettes
	static int offsetX, offsetY;
	static int targetX, targetY; // fixed-point position of the player's plane
	static boolean bankRight, bonusFlag, aiming;
	static boolean cannonAtMax, cannonAtZero;
	static int frameIndex, blinkTimer;
	static int score;
	static int bestScore;
	static int extraLives;
	static int spawnCount; // game mode: 0, 1 or 2
	static int bonusTimer, bonusCount;
	static int bossSlot;
	static int shotCooldown;
	static int hudY, hudX;
	static int bonusA;
	static int ammoValue;
	static int combo;
	static int levelIndex;
	static int comboTimer;
	static boolean bannerActive;
	static int bannerTimer;
	static String titleText;
	static String messageText;
	static byte stage;
	static int bonusTimer2;
	static boolean bombUsed2;
	static boolean fadingIn;
	static int targetDuration;
	static int cannonX, cannonY;
	static boolean charged;
	static int clipLeft, alarmSoundId;
	static int flickering;
	static Bitmap backdropBitmap;
	static Canvas backdropCanvas;
	static boolean hitFlag; // true when the last score made it into the table
	static int canvasWidth; // position of the last inserted score
	static int canvasHeight; // table the last score was inserted for
	static int shaking;
	static boolean scrolled;
	static int recoilTimer;
	static int scrollLimit;

	static final int baseX = Game.marginLeft;
	static final int mapTop = baseX + cellSize + Game.gap;
	static final int mapRight = Game.screenHeight - mapTop - Game.marginEnd - Game.gap;
	static final int bottomRowY = Game.screenHeight - panelHeight - cellSize;
	static final int buttonY = bottomRowY + (cellSize>>1) - MenuScreen.textOffset;

	/**
	 * Size of a frame entry for the current device size class; the fire tables below are multiples
	 * of it, so their values change with the size class.
	 */
	static final int planeSize = Game.frameData[Main.sizeClass][85][4];

	static final int[][] animFrameIds = {
		{85, 86},
		{87, 88},
		{89, 90},
	};

	/**
	 * Indexed by stage for scrollLimit in modes 0 and 1: with planeSize 20, stage 1 gives 280.
	 */
	static final int[] fireDelays = {
		planeSize*12,
		planeSize*14,
		planeSize*16,
	};
	
	/**
	 * Used for scrollLimit in mode 2; every stage gets the same value.
	 */
	static final int[] fireCooldowns = {
		planeSize*2,
		planeSize*2,
		planeSize*2,
	};
	
	/**
	 * Base frame id per selectable plane; drawShip adds 1 or 2 for alternate body frames and 3 to
	 * 18 for the cycling frames.
	 */
	static final int[] laneOffsets = {28, 47, 66};
	
	// x step, y step and size divisor of each debris piece in the explosion
	static final int[][] moveTable = new int[][] {
		{-4, -4, 2},
		{-8, 0, 2},
		{-10, 2, 2},
		{4, 4, 3},
		{8, -2, 2},		
		{1, 4, 2},
		{-1, 4, 3},
		{2, -6, 3},		
	};

	/**
	 * Cached so the explosion loop does not read the array length on every frame.
	 */
	static final int moveTableLength = moveTable.length;

	static final int hudTopOffset = Game.hudTop;

	static int[] healthBars = new int[5];	

	static final int hudSmallStep = Game.screenHeight/12; 

	/**
	 * Row bossSlot holds the boss; its column 0 picks the animTable row read in state 24.
	 */
	static int[][] enemyData;
	static boolean[] objectActive;	

	static final int[][] animTable;
	static final int[][][] frameTable;
	static final int[][] bonusTable;

	/**
	 * One row per background particle, live while the same index of bgLayerActive is set; column 7
	 * selects how updateParticles moves it.
	 */
	static int[][] shots;
	static boolean[] bgLayerActive;

	static final int[][] bgPalettes;

	static boolean[] effectActive;
	static boolean[] bombs;
	/**
	 * Enemy bullet rows, 32 in use, paired with effectActive2 by addEnemyBullet.
	 */
	static int[][] effectSlots;
	static boolean[] effectActive2;
	/**
	 * Player shot rows: columns 0 to 3 position and velocity, 4 damage, 5 time; 16 slots.
	 */
	static int[][] shotData;
	static boolean[] shotUsed;
	/**
	 * Burst rows, 24 slots, paired with burstUsed.
	 */
	static int[][] burstData;
	static boolean[] burstUsed;
	
	static void setupStage(int n) {
		// Drawing and pointer flags are cleared before any state runs, so a touch registered
		// before the change is not carried into the new state.
		Game.drawReady = false;
		Game.pointerDown = false;
		Game.pointerUp = false;
		switch(Main.state) {
			// New game
			case 20:	
				backdropBitmap = null;
				backdropCanvas = null;
				shaking = 0;
				flickering = 0;

				// Arriving from state 11 starts a fresh game; any other previous state means a
				// stage was cleared, so score and lives are kept and only the stage advances.
				if(Main.lastState == 11) {
					spawnCount = MenuScreen.pendingSelection;
					stage = 0;
					// beamLevel starts at 1 for a fixed package name or when a pending bonus or
					// the cheat is set (the bonus flag is consumed here), otherwise at 0.
					int level;
					if(Main.packageName.equals("com.egs.misterhachiPRO")) {
						level = 1;
					}
					else if(!Main.bonusPending && !MenuScreen.cheatEnabled) {
						level = 0;
					}
					else {
						Main.bonusPending = false;
						level = 1;
					}
					beamLevel = level;
					// The best score comes from the table row for the mode: row 0 for mode 0, rows
					// 1 to 3 for mode 1, row 4 for mode 2. Mode 1 also starts at the chosen stage:
					// selectedIndex 2 gives stage 2, row 3 and beamLevel raised by 2.
					if(spawnCount == 0) bestScore = MenuScreen.slotScores[0][0];
					else if(spawnCount == 1) {
						bestScore = MenuScreen.slotScores[MenuScreen.selectedIndex + 1][0];
						stage = (byte)MenuScreen.selectedIndex;
						beamLevel += MenuScreen.selectedIndex;
					}
					else if(spawnCount == 2) bestScore = MenuScreen.slotScores[4][0];
					score = 0;
					frameIndex = blinkTimer = 0;
					extraLives = MenuScreen.cheatEnabled? 99 : 3;
					weaponType = MenuScreen.selectedSlot;
					bonusTimer2 = 0;
					levelIndex = 0;
				}
				else {				
					stage++;
					// In mode 2 each cleared stage raises beamLevel by one, capped at 4.
					if(spawnCount == 2) {
						beamLevel++;
						if(beamLevel > 4) beamLevel = 4;
					}					
				}
				ammoValue = 5000;
				// Mode 2 uses the cooldown table, the other modes the delay table; with planeSize
				// 20 and stage 2 that is 320, plus 20 more on size class 2.
				scrollLimit = spawnCount == 2?  fireCooldowns[stage] : fireDelays[stage];
				
				if(Main.sizeClass == 2) {
					scrollLimit += planeSize;
				}
				
				Game.loadImage(9);
				Game.loadImage(stage + 21);
				Game.loadImage(stage + 24);
				Game.loadImage(20);
				Game.loadImage(MenuScreen.selectedSlot + 14);
				Game.loadImage(MenuScreen.selectedSlot + 17);
				Game.loadImage(MenuScreen.selectedSlot + 5);
				Game.loadImage(8);
				// drawReady is raised only after finishLoading returns.
				Game.finishLoading();
									
				Game.drawReady = true;
				bannerActive = true;
				
				bannerTimer = 0;
				// The title is text 53 followed by the 1-based stage number; the message is the
				// per-stage text starting at index 54.
				titleText = Main.texts[53] + (stage+1);
				messageText = Main.texts[stage + 54];
				combo = 100;
				comboTimer = 60;				
				
				SndManager.stopMusic();
				SndManager.playMusic((byte)(stage+1));
				Main.setState(21);
			break;
			
			// Reset the stage state
			case 21:
				// drawReady was cleared on entry and is restored here only when coming straight
				// from state 20.
				if(Main.lastState == 20)
					Game.drawReady = true;					
				
				cannonAtMax = false;
				cannonAtZero = false;
				scrolled = false;
				shaking = 0;
				flickering = 0;
				
				Main.inGame = true;				
				recoilTimer = 0;
				shotCooldown = 0;
				elapsed = 0;
				// Phase 5 makes drawShip blink the plane.
				phase = 5; 					
				
				// Start position 80,320 in base units, shifted left 8 bits into fixed point.
				targetX = 80*256;
				targetY = 320*256;
				offsetX = offsetY = 0;
				bankRight = bonusFlag = aiming = false;
				clipLeft = 0;
				alarmSoundId = 0;
				
				cannonX = 0;
				cannonY = 180*256; 
				charged = true;
			
				// Loop bounds match the pool sizes, so every slot of each pool starts free.
				for(int i=0;i<50;i++) bgLayerActive[i] = false;					
				for(int i=0;i<128;i++) effectActive[i] = false;					
				for(int i=0;i<24;i++) objectActive[i] = false;					
				for (int i=0;i<3;i++) bombs[i] = false;
				for (int i=0;i<16;i++) shotUsed[i] = false;											
				bombUsed2 = false;					
				fadingIn = false;					
				break;
				
			case 22:
				{
					// Phases 0 to 3 are flying poses and are reset to 0; phases 4 and 5 are left
					// running.
					if(phase < 4) {
						phase = 0;
						offsetX = offsetY = cannonX = 0;	
					}				
					
					aiming = false;
					
					// Mode 2 spawns from the stage's bonusTable row, other modes from the last row
					// of the stage's frameTable. Addition binds tighter than the shift, so x is
					// (80 - planeSize) << 8: planeSize 20 gives 15360.
					if(spawnCount == 2) {
						bossSlot = spawnEnemy(bonusTable[stage][5], bonusTable[stage][1], -planeSize + 80 << 8, bonusTable[stage][3], bonusTable[stage][4], bonusTable[stage][6]);
						break;
					}
					// the last entry of the stage's table
					int last = frameTable[stage].length - 1;
					bossSlot = spawnEnemy(frameTable[stage][last][5], frameTable[stage][last][1], -planeSize + 80 << 8, frameTable[stage][last][3], frameTable[stage][last][4], frameTable[stage][last][6]);
					break;
				}
			
			case 23:
				hudX = hudY = 0;
			break;			
		
			case 24:	
				// Column 4 of the animTable row chosen by the boss's column 0.
				targetDuration = animTable[enemyData[bossSlot][0]][4];
				aiming = true;
			break;
					
			// Save the reached stage
			case 26:				
				// continueLimit is the highest 1-based stage reached; it is saved only when it
				// grows, and never in mode 2.
				if(MenuScreen.continueLimit < (stage + 1) && spawnCount != 2) {
					MenuScreen.continueLimit = (stage + 1);
					Main.instance.saveData(0);
				}				
				
				phase = 0;
				offsetX = offsetY = cannonX = 0;
				// Sound ids are zeroed after stopping so a later pass does not stop them again.
				if(alarmSoundId != 0) {SndManager.stopSound(alarmSoundId); alarmSoundId = 0;}
				if(clipLeft != 0) {SndManager.stopSound(clipLeft); clipLeft = 0;}
				// The bonus tally starts at ten times levelIndex.
				bonusA = levelIndex*10;
				bonusTimer = bonusCount = 0;
				bonusFlag = false;
				
				for(int i=0;i<healthBars.length;i++)
					healthBars[i] = Game.screenWidth;	
			break;

			default:
			break;
		}
	}

	// Insert the score into the leaderboard
	static void insertScore(int n, int value) {
		// Row n is copied first because the shift below overwrites entries in place; without the
		// copy every shifted slot would repeat the new score.
		int[] tmpScores = new int[3];
		int[] tmpTypes = new int[3];
		String tmpLabels[] = new String[3];
		
		for(int i=0;i<tmpScores.length;i++) {
			tmpScores[i] = MenuScreen.slotScores[n][i];
			tmpTypes[i] = MenuScreen.slotTypes[n][i];
			tmpLabels[i] = MenuScreen.slotLabels[n][i];
		}
		
		// calculate insert index
		int insertIndex = 0;					
		for(int i=0;i<3;++i)
			if(MenuScreen.slotScores[n][i] > value)
				++insertIndex;
		
		hitFlag = false;
		if(insertIndex < 3) {
			hitFlag = true;						
			canvasWidth = insertIndex;
			// Records the table shown for the result: 0 in mode 0, 4 in mode 2, stage+1 in mode 1.
			canvasHeight = (spawnCount == 0? 0 : (spawnCount == 2? 4 : (stage + 1)));
			MenuScreen.slotScores[n][insertIndex] = value;
			MenuScreen.slotTypes[n][insertIndex] = MenuScreen.selectedSlot;
			MenuScreen.slotLabels[n][insertIndex] = MenuScreen.characterLabels[MenuScreen.selectedSlot];
			// shift the lower entries down
			for(int i=insertIndex + 1;i<3;++i) {
				MenuScreen.slotScores[n][i] = tmpScores[i-1];
				MenuScreen.slotTypes[n][i] = tmpTypes[i-1];
				MenuScreen.slotLabels[n][i] = tmpLabels[i-1];
			}
		}
		
		// Saved on every call, whether or not the score entered the table.
		Main.instance.saveData(2);		
	}
	
	/**
	 * Takes the first free of 24 slots with column 2 at 1 and column 4 at 255; a request is
	 * dropped when all are used.
	 */
	static void addBurst(int X, int Y, int Timer) {
		for(int i=0;i<24;i++) {
			if(!burstUsed[i]) {
				burstData[i][0] = X;
				burstData[i][1] = Y;
				burstData[i][2] = 1;
				burstData[i][3] = Timer;
				burstData[i][4] = 255;
				burstUsed[i] = true;
				break;
			}
		}		
	}
	
	/**
	 * Values are stored as passed, in the first of 16 free slots; damage goes to column 4 and time
	 * to column 5.
	 */
	static void addShot(int XPos, int YPos, int XVel, int YVel, int Time, int dmg) {
		for(int i=0;i<16;i++) {
			if(!shotUsed[i]) {
				shotData[i][0] = XPos;
				shotData[i][1] = YPos;
				shotData[i][2] = XVel;
				shotData[i][3] = YVel;
				shotData[i][5] = Time;
				shotData[i][4] = dmg;
				shotUsed[i] = true;				
				break;
			}
		}		
	}
	
	/**
	 * Velocities are shifted into fixed point here but positions are not, so callers pass
	 * fixed-point positions and whole-unit velocities.
	 */
	static void addEnemyBullet(int XPos, int YPos, int XVel, int YVel, int Time, int resId, int bt) {
		for(int i=0;i<32;i++) {
			if(!effectActive2[i]) {
				effectSlots[i][0] = XPos;
				effectSlots[i][1] = YPos;
				effectSlots[i][2] = XVel<<8;
				effectSlots[i][3] = YVel<<8;
				effectSlots[i][5] = Time;				
				effectSlots[i][6] = Time;				
				effectSlots[i][4] = 1;				
				effectSlots[i][7] = -18;
				effectSlots[i][8] = resId;
				effectSlots[i][9] = bt;				
				// Type 1 sets column 7 to -18 shifted left 16 bits instead of -18 and halves
				// column 6: Time 40 gives 20.
				if(bt == 1) {
					effectSlots[i][7] = -1179648;
					effectSlots[i][6] = Time>>1;
				}					
				effectActive2[i] = true;
				break;
			}
		}		
	}
	
	static void drawShip(Canvas canvas, Paint paint) {
		// Fixed-point position and timer are brought to whole units before scaling to the screen.
		final int drawX = scaleX(targetX >> 8), drawY = scaleY(targetY >> 8), animTimer = elapsed >> 8;
		
		switch(phase) {
			case 0:
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot], drawX, drawY, 1, 1, 255, 0, 0);		
				// The cycle frame steps every two ticks through 8 frames: animTimer 7 gives
				// (7>>1)%8 = 3, frame base+14. It is drawn twice, with the last argument 0 and
				// then 1.
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot] + 8 + 3 + (animTimer >> 1)%8, drawX, drawY, 1, 1, 255, 0, 0);						
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot]  + 8 + 3 + (animTimer >> 1)%8, drawX, drawY, 1, 1, 255, 0, 1);							
			break;
			
			case 1:
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot]  + 1, drawX, drawY, 1, 1, 255, 0, 1);								
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot] + 3 + (animTimer >> 1)%8, drawX, drawY, 1, 1, 255, 0, 1);
			break;
			
			case 2:
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot]  + 1, drawX, drawY, 1, 1, 255, 0, 0);								
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot] + 3 + (animTimer >> 1)%8, drawX, drawY, 1, 1, 255, 0, 0);								
			break;
			
			case 3:
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot]  + 2, drawX, drawY, 1, 1, 255, 0, 0);							
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot] + 8 + 3 + (animTimer >> 1)%8, drawX, drawY, 1, 1, 255, 0, 0);								
				Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot]  + 8 + 3 + (animTimer >> 1)%8, drawX, drawY, 1, 1, 255, 0, 1);				
			break;
			
			case 4:
				// explosion animation
				if(animTimer < 10) {
					paint.setColor(bgPalettes[weaponType][1]);
					paint.setAlpha(255 - (animTimer*255/10));
					paint.setStrokeWidth((25 - (animTimer*25/10))*Game.scale);
					Game.drawRing(canvas, paint, drawX, drawY, scaleX(animTimer*24), scaleX(animTimer*24));					
					paint.setAlpha(255);
					// During the first five ticks the core ovals grow; afterwards they shrink
					// while flat, wide ovals spread out.
					if(animTimer < 5) {
						paint.setColor(bgPalettes[weaponType][2]);
						Game.drawOval(canvas, paint, drawX, drawY, scaleX(animTimer << 2), scaleX(animTimer << 2));
						// Plane 2 uses palette entry 1 instead of 0 for the inner oval.
						paint.setColor(bgPalettes[weaponType][weaponType == 2? 1 : 0]);
						Game.drawOval(canvas, paint, drawX, drawY, scaleX(animTimer*3), scaleX(animTimer*3));
					}
					else {
						paint.setColor(bgPalettes[weaponType][2]);
						Game.drawOval(canvas, paint, drawX, drawY, scaleX((10-animTimer) << 1), scaleX((10-animTimer) << 1));
						Game.drawOval(canvas, paint, drawX, drawY, scaleX((animTimer-4)*40), scaleY(((10-animTimer) << 1) - 3));
						paint.setColor(bgPalettes[weaponType][weaponType == 2? 1 : 0]);
						Game.drawOval(canvas, paint, drawX, drawY, scaleX((10-animTimer)*3), scaleX((10-animTimer)*3));
						Game.drawOval(canvas, paint, drawX, drawY, scaleX((animTimer-4) << 5), scaleY((10-animTimer) << 1));
					}
					paint.setColor(0xffff0000);				
					paint.setStrokeWidth(1);
					// Each debris piece moves its table step every two ticks and shrinks by its
					// divisor: at tick 4 piece 0 sits 8 base units up-left with size (10-4)<<1 / 2
					// = 6.
					for(int j=0;j<moveTableLength;j++) {		
						Game.drawOval(canvas, paint, drawX + scaleX((animTimer >> 1)*moveTable[j][0]), drawY + scaleY((animTimer >> 1)*moveTable[j][1]), scaleX((10 - animTimer << 1)/moveTable[j][2]), scaleY((10 - animTimer << 1)/moveTable[j][2]));
					}
				}
			break;
			
			case 5: // blinking
				// Visible on 6 of every 8 frames.
				if(Main.frameCounter%8 < 6) {
					Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot], drawX, drawY, 1, 1, 255, 0, 0);		
					Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot] + 8 + 3 + (animTimer/2)%8, drawX, drawY, 1, 1, 255, 0, 0);						
					Game.drawFrame(canvas, laneOffsets[MenuScreen.selectedSlot]  + 8 + 3 + (animTimer/2)%8, drawX, drawY, 1, 1, 255, 0, 1);							
				}
			break;

			default:
			break;
		}	
	}
	
	// scales a value from the 240 pixel base width to the screen
	static int scaleX(int value) {
		// Multiplies before dividing so small values are not truncated: on a 480-wide screen
		// scaleX(5) is 10.
		return Game.screenWidth*value/240;
	}
	
	static void updateParticles() {
		for(int i=0;i<50;++i) {
			if(bgLayerActive[i]) {
				// Column 7 at 0: columns 3 and 4 are added to columns 1 and 2 each call, and the
				// particle ends once column 2 turns negative.
				if(shots[i][7] == 0) {
					shots[i][2] += shots[i][4];
					shots[i][1] += shots[i][3];
					if(shots[i][2] < 0) // off bounds?
						bgLayerActive[i] = false;					
				}
				else if(shots[i][7] == 1){
					// Column 7 at 1: column 5 counts calls, and the particle ends when cannonX is
					// 0 or the plane is blinking.
					++shots[i][5];
					if(cannonX == 0 || phase == 5) {
						bgLayerActive[i] = false;
					}
					else {
						// Kinds 1 and 2 follow the plane's x while column 2 falls by a step that
						// grows by 256 per call.
						if(shots[i][0] == 2 || shots[i][0] == 1) {
							shots[i][1] = targetX;
							shots[i][4] += 256;
							shots[i][2] -= shots[i][4];
							// Clamped at 0, so unlike kind 0 this particle stays alive at the
							// edge.
							if(shots[i][2] < 0) shots[i][2] = 0;
						}
					}
				}				
			}
		}			
	}
	
}
