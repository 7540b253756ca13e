/*
 * Runs one frame of an in-game session. A pause or quit menu takes input first while it is open.
 * Otherwise a state switch handles the story dialog, the result tally and game over, and the play
 * states go on to level scrolling, ship death and respawn, touch or key steering, cannon and
 * charge fire, the charge trail, the sub-updates, combo decay and the pause key. Bonus lives and
 * the best score are checked on every frame with no menu open. All of this reads and writes the
 * static fields below, so each frame's results carry into the next.
 */
package com.renrolia.wingwarriorsPRO;

// One section of the game screen class. It covers the per-frame update of the
// ship, its cannon, the pause menus, the result sequence and the score. Members
// declared in other sections that this code uses:
//   static void setPending(int value)
//   static void spawnShot(int kind, int weapon, int level, int x, int y, int dx, int dy)
//   static void addShot(int x, int y, int sizeA, int sizeB, int alpha, int frame)
//   static void insertScore(int slot, int value)
//   static void updateSprites()
//   static void updateParticles()
//   static void updateEffects()
//   static void updateShots()
//   static void updatePickups()
//   static void updateParticles2()
//   static void updateSparks()
//   static void updatePopups()
public class GameScreen {
    /**
     * Ship state: 0 level, 1 moving left, 2 moving right, 3 firing the special weapon, 4
     * destroyed, 5 flying back in after a respawn.
     */
    static int playerState;
    /**
     * Gains 170 per frame, so playerTimer >> 8 counts in steps of 256/170 frames. For example,
     * reaching 20 takes 31 frames.
     */
    static int playerTimer;
    /**
     * Cannon level. The fire switches handle 0 to 4, and the cheat key wraps it with % 5.
     */
    static int weaponLevel;
    /**
     * Cannon kind. The fire switch handles 0 to 2, and the cheat key wraps it with % 3.
     */
    static int weaponType;
    /**
     * Speed and position use 8 fractional bits in a 240 by 320 play space. For example, 2048 is 8
     * pixels.
     */
    static int playerSpeedX;
    static int playerSpeedY;
    static int playerX;
    static int playerY;
    /**
     * Position before this frame's move, used to spread the full-charge trail along the path.
     */
    static int prevPlayerX;
    static int prevPlayerY;
    static boolean playerReady;
    static boolean controlsEnabled;
    static boolean weaponsEnabled;
    static boolean dragging;
    /**
     * Set by two touches close together. It then counts as holding fire for the special weapon
     * until the finger lifts or the charge runs out.
     */
    static boolean doubleTapped;
    /**
     * Touch anchor and current finger point, both scaled to the 240 by 320 space with 8 fractional
     * bits.
     */
    static int dragStartX;
    static int dragStartY;
    static int dragX;
    static int dragY;
    /**
     * Grows by 7 at each new touch and falls by 1 per frame, so a second touch within 7 frames
     * pushes it above 7. For example, touch, wait 3 frames (4 left), touch again (11) gives a
     * double tap.
     */
    static int tapTimer;
    /**
     * Index of the next unreached entry in bonusLifeScores. It stops at the array length once all
     * are awarded.
     */
    static int bonusLifeIndex;
    /**
     * Set to 60 when a life is awarded and counted down by one per frame.
     */
    static int bonusLifeTimer;
    static int score;
    static int bestScore;
    static int lives;
    static int gameMode;
    /**
     * Frames spent in the current result phase. Phase 4 adds to it twice per frame.
     */
    static int resultTimer;
    /**
     * Result sequence step: 0 ship flies off, 1 health bars drain, 2 kill bonus counts in, 3
     * survival bonus counts in, 4 wait and fade.
     */
    static int resultPhase;
    static boolean chargeShotFired;
    static int dialogTextPos;
    static int dialogIndex;
    /**
     * Both bonuses move into score 100 per frame during results. Each +100 to score is paired with
     * −100 here, and the remainder is then added, so score gains exactly the starting bonus.
     */
    static int killBonus;
    static int survivalBonus;
    /**
     * Combo multiplier kept at 100 or more, and lowered by one per frame once comboTimer passes
     * 60.
     */
    static int comboRate;
    static int maxComboRate;
    static int comboTimer;
    /**
     * Indexes backstory. A level of 2 or more ends the run after the result screen.
     */
    static byte level;
    /**
     * Frames the special weapon has been held. The special shot spawns only when it equals 1.
     */
    static int chargeTimer;
    /**
     * Charge in the range 0 to 46080. It rises by 85 per normal frame, so it fills from zero on
     * frame 543, and it falls by 255 per special frame, so a full charge lasts 181 frames.
     */
    static int chargeEnergy;
    static boolean chargeFull;
    /**
     * Handles of the looping fire and charge sounds, where 0 means none is playing. They are
     * stopped before reuse, on death, on pause and when weapons are off.
     */
    static int fireSoundId;
    static int chargeSoundId;
    /**
     * 0 means no menu, 1 the pause list, 2 the quit confirmation. menuChanged and pendingMenuType
     * are consumed together at the top of update.
     */
    static int menuType;
    static int pendingMenuType;
    static boolean menuChanged;
    static byte[][] menuItems;
    /**
     * Scroll distance with 8 fractional bits, advanced by scrollSpeed each frame in states 21 and
     * 22 and clamped at the level end.
     */
    static int scrollY;
    static int levelLength;
    static final int menuButtonHeight = Game.spriteData[Main.resolution][196][4];
    static final int menuTop = Game.headerHeight;
    /**
     * The menu area runs from below the header button to above the soft key bar, with a margin on
     * each side, and menuCenterY is its midpoint.
     */
    static final int menuAreaTop = menuTop + menuButtonHeight + Game.margin;
    static final int menuAreaHeight = Game.screenHeight - menuAreaTop - Game.softKeyHeight - Game.margin;
    static final short menuCenterY = (short) (menuAreaTop + (menuAreaHeight >> 1));
    /**
     * Top button one sixth down the screen, with the bottom button placed the same distance above
     * the bottom edge. The text rows are centred in each button.
     */
    static final int topButtonY = Game.screenHeight / 6;
    static final int bottomButtonY = Game.screenHeight - topButtonY - menuButtonHeight;
    static final int topButtonTextY = topButtonY + (menuButtonHeight >> 1) - MainMenu.textOffset;
    static final int bottomButtonTextY = bottomButtonY + (menuButtonHeight >> 1) - MainMenu.textOffset;
    /**
     * Text ids of the pause items. Entry 2 is copied into the list only when vibration is
     * supported.
     */
    static final byte[][] pauseMenuItems = {{20}, {11, 10}, {15, 16}, {19}};
    static final byte[][] quitMenuItems = {{8}, {7}};
    static final int planeSize = Game.spriteData[Main.resolution][85][4];
    /**
     * Scroll step per frame. For example, a plane 24 pixels tall gives 24 * 170 / 192 = 21.
     */
    static final int scrollSpeed = planeSize * 170 / 192;
    static final int[][] animFrameIds = {{85, 86}, {87, 88}, {89, 90}};
    static final int[] speeds = {planeSize * 12, planeSize * 14,
            planeSize * 16};
    static final int[] fireCooldowns = {planeSize * 2, planeSize * 2,
            planeSize * 2};
    static final int[] laneOffsets = {28, 47, 66};
    // [0]: normal speed, [1]: maximum drag speed, per plane
    static final int[][] moveSpeeds = {{1280, 1536, 1024}, {2560, 3072, 2048}};
    /**
     * Score thresholds for extra lives, in rising order. A score must be strictly above a
     * threshold to earn that life.
     */
    static final int[] bonusLifeScores = {25000, 80000, 180000};
    static final int[][] action = {{-4, -4, 2}, {-8, 0, 2}, {-10, 2, 2}, {4, 4, 3}, {8, -2, 2}, {1, 4, 2}, {-1, 4, 3},
            {2, -6, 3}};
    /**
     * Health bar values drained during results. Phase 1 ends when entry 0 reaches 0.
     */
    static int[] healthbar = new int[5];
    /**
     * Pool of 24 shot slots. Column 0 holds the type, 1 and 2 the position, 3 and 4 the speed, 8
     * and 9 values copied from shotTypes, and 11 the caller's parameter.
     */
    static int[][] shots;
    static float[][] shotSpeeds;
    static boolean[] shotActive;
    static boolean[] shotInFront;
    static boolean[] shotVisible;
    /**
     * Per-type table. Column 8 picks the slot search direction and sets shotInFront, and columns 4
     * and 6 seed a new shot's columns 8 and 9.
     */
    static final float[] shotTypeSpeeds;
    static final int[][] shotTypes;
    /**
     * Indexed by level, plane and dialog line. Entry [0] of a line is an index into Main.texts.
     */
    static final short[][][][] backstory;

    /**
     * Direction from (x, y) to the ship in degrees, between −180 and 180, where 0 points along +x.
     * The constant is pi widened from float.
     */
    static double angleToPlayer(int x, int y) {
        return Math.atan2(playerY - y, playerX - x) * 180.0 / 3.1415927410125732;
    }

    /**
     * Sums the absolute difference of the first two arguments and that of the last two.
     */
    static int manhattanDistance(int x1, int x2, int y1, int y2) {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    // Takes a free slot (searched from the back for type flag 0, from the front otherwise)
    // and returns its index, or -1 when all 24 slots are in use.
    static int createShot(int type, int x, int y, int speedX, int speedY, int param) {
        // Type flag 0 scans downward from slot 23 and other flags scan upward from slot 0, so the
        // two groups fill the pool from opposite ends.
        int result = -1;
        int slot;
        if (shotTypes[type][8] == 0) {
            slot = 23;
            while (true) {
                if (slot < 0) {
                    slot = -1;
                    break;
                }
                if (!shotActive[slot]) {
                    break;
                }
                slot--;
            }
        } else {
            slot = 0;
            while (true) {
                if (slot < 24) {
                    if (shotActive[slot]) {
                        slot++;
                        continue;
                    }
                    break;
                }
                slot = -1;
                break;
            }
        }
        // Every field a shot reads is rewritten here, because a freed slot still holds the values
        // of its previous shot.
        if (slot != -1) {
            shots[slot][1] = x;
            shots[slot][2] = y;
            shots[slot][3] = speedX;
            shots[slot][4] = speedY;
            shots[slot][7] = 0;
            shots[slot][5] = 0;
            shots[slot][6] = 0;
            shots[slot][0] = type;
            shots[slot][8] = shotTypes[type][4];
            shots[slot][9] = shotTypes[type][6];
            shots[slot][11] = param;
            shotSpeeds[slot][0] = shotTypeSpeeds[type];
            shotInFront[slot] = shotTypes[type][8] == 1;
            shotVisible[slot] = true;
            shotActive[slot] = true;
            result = slot;
        }
        return result;
    }

    static void update() {
        MainMenu.updateCommon();
        // A raised flag is consumed once: pendingMenuType becomes menuType and its list opens
        // before this frame's menu input is read.
        if (menuChanged) {
            menuChanged = false;
            menuType = pendingMenuType;
            if (menuType == 1) {
                // The array always has 4 rows, but itemCount is lastItem + 1. With vibration the
                // items are 0,1,2,3 and the count is 4. Without it, quit moves to index 2, the
                // count is 3, and row 3 stays null.
                menuItems = new byte[pauseMenuItems.length][];
                menuItems[0] = pauseMenuItems[0];
                menuItems[1] = pauseMenuItems[1];
                int lastItem = 2;
                if (Game.vibrationSupported) {
                    menuItems[2] = pauseMenuItems[2];
                    lastItem = 3;
                }
                menuItems[lastItem] = pauseMenuItems[3];
                MenuList.open(Main.texts, menuItems, (byte) -1, MainMenu.menuX, menuCenterY, 0, lastItem + 1, 12, 1, 1, 0, 0,
                        MainMenu.menuFlags);
                MenuList.hasOptions = true;
                // Option row 1 is sound. The vibration row stores 0 for on and 1 for off, the
                // reverse of the sound row.
                MenuList.optionValues[1] = (byte) (SndManager.enabled ? 1 : 0);
                if (Game.vibrationSupported) {
                    MenuList.setOption(2, Game.vibrationEnabled ? 0 : 1);
                }
            } else if (menuType == 2) {
                MenuList.open(Main.texts, quitMenuItems, (byte) 21, MainMenu.menuX, menuCenterY, 0, quitMenuItems.length, 12,
                        1, 1, 0, 0, MainMenu.menuFlags);
                MenuList.hasOptions = false;
            }
        }
        if (menuType != 0) {
            // Main.stateTimer goes down by one on each frame a menu is shown.
            Main.stateTimer--;
            // The back key or right soft key closes either menu straight back to play with a click
            // sound. Otherwise the list handles the input.
            if (!Game.isKeyPressed((byte) 4, true) && !Game.isSoftKeyPressed(1)) {
                MenuList.update();
                if (MenuList.selectionMade) {
                    switch (menuType) {
                        case 1:
                            // In the pause list the first row resumes play and the last row opens
                            // the quit confirmation. The rows between are options, handled through
                            // optionChanged.
                            if (MenuList.cursor == 0) {
                                setPending(0);
                                Main.instance.setSoftKeys(1);
                            }
                            if (MenuList.cursor == MenuList.itemCount - 1) {
                                setPending(2);
                                Main.instance.setSoftKeys(1);
                            }
                            break;
                        case 2:
                            // In the quit confirmation, row 0 returns to the pause list. Row 1
                            // stores the score, in slot selectedMission + 1 for mode 1, slot 4 for
                            // mode 2 and slot 0 otherwise, and then switches to state 4.
                            if (MenuList.cursor == 0) {
                                setPending(1);
                            }
                            if (MenuList.cursor == 1) {
                                Main.instance.setSoftKeys(0);
                                if (gameMode == 1) {
                                    insertScore(MainMenu.selectedMission + 1, score);
                                } else if (gameMode == 2) {
                                    insertScore(4, score);
                                } else {
                                    insertScore(0, score);
                                }
                                Main.setState(4);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (MenuList.optionChanged) {
                    // Toggling sound applies the setting and restarts the music for this level,
                    // numbered from 1.
                    if (MenuList.cursor == 1) {
                        SndManager.enabled = MenuList.optionValues[MenuList.cursor] != 0;
                        SndManager.applySettings();
                        SndManager.playMusic((byte) (level + 1));
                    }
                    if (Game.vibrationSupported) {
                        // The vibration row is second to last, just above quit. Any option change
                        // while vibration is on gives a 300 vibration as feedback.
                        if (MenuList.cursor == MenuList.itemCount - 2) {
                            Game.vibrationEnabled = MenuList.optionValues[MenuList.itemCount - 2] == 0;
                        }
                        if (Game.vibrationEnabled) {
                            Game.vibrate(300);
                        }
                    }
                }
            } else {
                SndManager.play(2, false);
                setPending(0);
                Main.instance.setSoftKeys(1);
            }
        } else {
            // A plain break leaves only the switch, so states 21 to 25 go on to the play code
            // below. States 26, 27 and others leave the whole block, which skips movement, the
            // sub-updates, combo decay and the pause key.
            stateUpdate: {
                switch (Main.state) {
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                        break;
                    case 23:
                        if (!Game.isKeyPressed((byte) 1, true) && !Game.isKeyPressed((byte) 23, true)
                                && !Game.isKeyPressed((byte) 12, true) && !Game.isSoftKeyPressed(0)) {
                            break;
                        }
                        // the first press shows the whole text, the next one moves on
                        if (dialogTextPos > Main.texts[backstory[level][MainMenu.selectedPlane][dialogIndex][0]].length() >> 1) {
                            // After the last line of the plane's dialog, the state moves to 24.
                            if (dialogIndex < backstory[level][MainMenu.selectedPlane].length - 1) {
                                dialogTextPos = 0;
                                dialogIndex++;
                                break;
                            }
                            Main.setState(24);
                            break;
                        }
                        dialogTextPos = Main.texts[backstory[level][MainMenu.selectedPlane][dialogIndex][0]].length() >> 1;
                        break;
                    case 26:
                        resultTimer++;
                        if (resultPhase == 0) {
                            // Phase 0 accelerates the ship upward by 170 per frame, up to 25600
                            // (100 pixels per frame), and stops it at −200 pixels above the top.
                            playerTimer += 170;
                            playerSpeedY -= 170;
                            if (playerSpeedY < -25600) {
                                playerSpeedY = -25600;
                            }
                            playerY += playerSpeedY;
                            if (playerY < -51200) {
                                playerY = -51200;
                            }
                            if (Game.isKeyPressed((byte) 1, true) || Game.isKeyPressed((byte) 23, true)
                                    || Game.isKeyPressed((byte) 12, true) || Game.isSoftKeyPressed(0)) {
                                // A press sets the timer to 30 after this frame's increment, so
                                // the next frame reaches 31 and phase 1 starts. Without a press
                                // this takes 31 frames.
                                Main.stateTimer = 30;
                                resultTimer = 30;
                            }
                            if (resultTimer > 30) {
                                resultPhase = 1;
                                resultTimer = 0;
                            }
                        } else if (resultPhase == 1) {
                            if (healthbar[0] <= 0) {
                                resultPhase = 2;
                                resultTimer = 0;
                            }
                        } else if (resultPhase == 2) {
                            // For example, with a kill bonus of 350: 250 and 150 remain after two
                            // frames, then 50 falls below 100 and is added at once, for 350 in
                            // total. A bonus of 0 adds 100, goes to −100 and adds that, for no net
                            // change.
                            score += 100;
                            killBonus -= 100;
                            if (Game.isKeyPressed((byte) 1, true) || Game.isKeyPressed((byte) 23, true)
                                    || Game.isKeyPressed((byte) 12, true) || Game.isSoftKeyPressed(0)
                                    || killBonus < 100) {
                                score += killBonus;
                                killBonus = 0;
                                resultTimer = 0;
                                resultPhase = 3;
                            }
                        } else if (resultPhase == 3) {
                            score += 100;
                            survivalBonus -= 100;
                            if (Game.isKeyPressed((byte) 1, true) || Game.isKeyPressed((byte) 23, true)
                                    || Game.isKeyPressed((byte) 12, true) || Game.isSoftKeyPressed(0)
                                    || survivalBonus < 100) {
                                score += survivalBonus;
                                survivalBonus = 0;
                                resultTimer = 0;
                                resultPhase = 4;
                            }
                        } else if (resultPhase == 4) {
                            // The timer also increases at the top of the case, so 240 is passed
                            // after about 120 frames in this phase.
                            resultTimer++;
                            if (!Game.fadeOut) {
                                if (Game.isKeyPressed((byte) 1, true) || Game.isKeyPressed((byte) 23, true)
                                        || Game.isKeyPressed((byte) 12, true) || Game.isSoftKeyPressed(0)
                                        || resultTimer > 240) {
                                    Game.fadeOut = true;
                                    Game.fadeStep = 0;
                                }
                            } else if (Game.fadeFinished) {
                                // Mission mode stores the score in its mission slot and returns to
                                // state 4. Otherwise, after level 2 or higher, the score goes to
                                // slot 4 for mode 2 or slot 0, then to state 15 for mode 0 or 4.
                                // Earlier levels move to state 20.
                                if (gameMode == 1) {
                                    insertScore(MainMenu.selectedMission + 1, score);
                                    Main.setState(4);
                                } else if (level >= 2) {
                                    insertScore(gameMode == 2 ? 4 : 0, score);
                                    Main.setState(gameMode == 0 ? 15 : 4);
                                } else {
                                    Main.setState(20);
                                }
                            }
                        }
                        // Each bar starts draining once Main.stateTimer − 30 passes five times its
                        // index, so the bars start 5 frames apart. Each frame removes a tenth plus
                        // one, so 100 becomes 89 then 80, and the +1 still drains values below 10.
                        if (resultPhase >= 1) {
                            for (int index = 0; index < healthbar.length; index++) {
                                if (Main.stateTimer - 30 > index * 5 && healthbar[index] > 0) {
                                    healthbar[index] -= healthbar[index] / 10 + 1;
                                }
                            }
                        }
                        break stateUpdate;
                    case 27:
                        // On game over, a press stores the score in the same slot the quit menu
                        // uses and switches to state 4.
                        if (!Game.isKeyPressed((byte) 1, true) && !Game.isKeyPressed((byte) 23, true)
                                && !Game.isKeyPressed((byte) 12, true) && !Game.isSoftKeyPressed(0)) {
                            break stateUpdate;
                        }
                        if (gameMode == 1) {
                            insertScore(MainMenu.selectedMission + 1, score);
                        } else if (gameMode == 2) {
                            insertScore(4, score);
                        } else {
                            insertScore(0, score);
                        }
                        Main.setState(4);
                        break stateUpdate;
                    default:
                        break stateUpdate;
                }
                // Operator precedence applies the shift to the whole difference, and the two
                // planeSize terms cancel, so state 22 starts above (levelLength − screenHeight) <<
                // 8. The clamp is one plane further on. For example, with length 2000, height 320
                // and plane 24, the switch is above 1680 << 8 and the clamp at 1704 << 8.
                if (Main.state == 21 || Main.state == 22) {
                    scrollY += scrollSpeed;
                    // In state 22 the ship gets half its normal speed toward larger y while it is
                    // above Game.introStopY. Key or drag input later in the frame can overwrite
                    // this speed.
                    if (Main.state == 22 && playerY >> 8 < Game.introStopY) {
                        playerSpeedY = moveSpeeds[0][MainMenu.selectedPlane] >> 1;
                    }
                    if (Main.state == 21 && lives > 0
                            && scrollY > levelLength - (Game.screenHeight - planeSize) - planeSize << 8) {
                        Main.setState(22);
                    }
                    if (scrollY > levelLength - (Game.screenHeight - planeSize) << 8) {
                        scrollY = levelLength - (Game.screenHeight - planeSize) << 8;
                        if (Main.state == 22) {
                            Main.setState(23);
                        }
                    }
                }
                // State 25 moves to the result sequence when Main.stateTimer equals 120.
                if (Main.state == 25 && Main.stateTimer == 120) {
                    Main.setState(26);
                }
                playerTimer += 170;
                // The ship comes in one pixel per frame from y 320. It takes control below 240, so
                // 80 frames after a respawn. Weapons stay off during states 22 and 23.
                if (playerState == 5) {
                    // respawning: fly in from the bottom
                    playerY -= 256;
                    if (playerY >> 8 < 240) {
                        playerState = 0;
                        controlsEnabled = true;
                        playerReady = true;
                        if (Main.state != 22 && Main.state != 23) {
                            weaponsEnabled = true;
                        }
                    }
                } else if (playerState == 4) {
                    // destroyed
                    if (chargeSoundId != 0) {
                        SndManager.stop(chargeSoundId);
                        chargeSoundId = 0;
                    }
                    if (fireSoundId != 0) {
                        SndManager.stop(fireSoundId);
                        fireSoundId = 0;
                    }
                    // For about the first 46 frames of a destruction in state 21 (30 timer units),
                    // shots that pass the distance check against a limit of playerTimer << 5 have
                    // column 8 cleared. The limit grows by 5440 per frame.
                    if (Main.state == 21 && playerTimer >> 8 < 30) {
                        for (int slot = 0; slot < 24; slot++) {
                            if (shotActive[slot]
                                    && manhattanDistance(playerX, playerY, shots[slot][1], shots[slot][2]) < playerTimer << 5) {
                                shots[slot][8] = 0;
                            }
                        }
                    }
                    if (lives > 0) {
                        if (survivalBonus == 5000) {
                            survivalBonus = 2000;
                        } else if (survivalBonus == 2000) {
                            survivalBonus = 500;
                        } else if (survivalBonus == 500) {
                            survivalBonus = 0;
                        }
                        // Once 31 frames have passed, the ship restarts at x 80 and y 320 (the
                        // bottom edge) in state 5, and the combo resets to 100.
                        if (playerTimer >> 8 >= 20) {
                            comboRate = 100;
                            comboTimer = 60;
                            playerState = 5;
                            playerX = 20480;
                            playerY = 81920;
                        }
                    } else if (playerTimer >> 8 >= 60) {
                        Main.setState(27);
                    }
                }
                if (controlsEnabled) {
                    if (tapTimer > 0) {
                        tapTimer--;
                    }
                    if (!dragging) {
                        // A new touch sets the drag anchor. For example, on a 480 wide screen a
                        // touch at x 120 gives (120 << 8) * 240 / 480 = 15360, which is 60 in play
                        // space.
                        if (Game.isTouching(false, false) || Game.isTouching(false, true)) {
                            int touchX = (int) Game.touchX;
                            int touchY = (int) Game.touchY;
                            dragStartX = (touchX << 8) * 240 / Game.screenWidth;
                            dragStartY = (touchY << 8) * 320 / Game.screenHeight;
                            tapTimer += 7;
                            dragging = true;
                            if (tapTimer > 7) {
                                doubleTapped = true;
                            }
                        }
                    } else if (Game.isTouching(false, true)) {
                        // Both branches together give a speed equal to the finger offset from the
                        // anchor, clamped to plus or minus moveSpeeds[1]. For example, with a cap
                        // of 2560, an offset of +1000 gives 1000 and an offset of −4000 gives
                        // −2560.
                        dragX = ((int) Game.touchX << 8) * 240 / Game.screenWidth;
                        if (dragX < dragStartX + moveSpeeds[1][MainMenu.selectedPlane]) {
                            playerSpeedX = -Math.min(moveSpeeds[1][MainMenu.selectedPlane], dragStartX - dragX);
                        } else if (dragX > dragStartX - moveSpeeds[1][MainMenu.selectedPlane]) {
                            playerSpeedX = Math.min(moveSpeeds[1][MainMenu.selectedPlane], dragX - dragStartX);
                        }
                        dragY = ((int) Game.touchY << 8) * 320 / Game.screenHeight;
                        if (dragY < dragStartY + moveSpeeds[1][MainMenu.selectedPlane]) {
                            playerSpeedY = -Math.min(moveSpeeds[1][MainMenu.selectedPlane], dragStartY - dragY);
                        } else if (dragY > dragStartY - moveSpeeds[1][MainMenu.selectedPlane]) {
                            playerSpeedY = Math.min(moveSpeeds[1][MainMenu.selectedPlane], dragY - dragStartY);
                        }
                    } else {
                        // Lifting the finger ends the drag and clears any double tap, so special
                        // fire by touch needs a new double tap.
                        dragging = false;
                        doubleTapped = false;
                    }
                    if (!dragging) {
                        // Keys steer only when no drag is active, at the plane's normal speed. Of
                        // each opposite pair, the first checked pair wins. The four single
                        // diagonal keys then override both axes.
                        if (!Game.isKeyPressed((byte) 22, false) && !Game.isKeyPressed((byte) 13, false)) {
                            if (!Game.isKeyPressed((byte) 21, false) && !Game.isKeyPressed((byte) 11, false)) {
                                playerSpeedX = 0;
                                playerState = 0;
                            } else {
                                playerSpeedX = -moveSpeeds[0][MainMenu.selectedPlane];
                                playerState = 1;
                            }
                        } else {
                            playerSpeedX = moveSpeeds[0][MainMenu.selectedPlane];
                            playerState = 2;
                        }
                        if (!Game.isKeyPressed((byte) 19, false) && !Game.isKeyPressed((byte) 9, false)) {
                            if (!Game.isKeyPressed((byte) 20, false) && !Game.isKeyPressed((byte) 15, false)) {
                                playerSpeedY = 0;
                            } else {
                                playerSpeedY = moveSpeeds[0][MainMenu.selectedPlane];
                            }
                        } else {
                            playerSpeedY = -moveSpeeds[0][MainMenu.selectedPlane];
                        }
                        // diagonal keys
                        if (Game.isKeyPressed((byte) 8, false)) {
                            playerSpeedY = -moveSpeeds[0][MainMenu.selectedPlane];
                            playerSpeedX = -moveSpeeds[0][MainMenu.selectedPlane];
                            playerState = 1;
                        } else if (Game.isKeyPressed((byte) 10, false)) {
                            playerSpeedY = -moveSpeeds[0][MainMenu.selectedPlane];
                            playerSpeedX = moveSpeeds[0][MainMenu.selectedPlane];
                            playerState = 2;
                        } else if (Game.isKeyPressed((byte) 14, false)) {
                            playerSpeedY = moveSpeeds[0][MainMenu.selectedPlane];
                            playerSpeedX = -moveSpeeds[0][MainMenu.selectedPlane];
                            playerState = 1;
                        } else if (Game.isKeyPressed((byte) 16, false)) {
                            playerSpeedY = moveSpeeds[0][MainMenu.selectedPlane];
                            playerSpeedX = moveSpeeds[0][MainMenu.selectedPlane];
                            playerState = 2;
                        }
                    }
                    // The ship state is always rebuilt from the horizontal speed, so the values
                    // chosen in the key branches are replaced here. A purely vertical move reads
                    // as state 0.
                    if (playerSpeedX > 0) {
                        playerState = 2;
                    } else if (playerSpeedX < 0) {
                        playerState = 1;
                    } else {
                        playerState = 0;
                    }
                    if (!weaponsEnabled) {
                        if (chargeSoundId != 0) {
                            SndManager.stop(chargeSoundId);
                            chargeSoundId = 0;
                        }
                        if (fireSoundId != 0) {
                            SndManager.stop(fireSoundId);
                            fireSoundId = 0;
                        }
                    } else if (weaponsEnabled) {
                        // && binds tighter than ||, so the normal branch runs unless the charge is
                        // full and either fire key or a double tap is active. Holding fire with an
                        // unfilled charge still fires normally.
                        if (!Game.isKeyPressed((byte) 23, false) && !Game.isKeyPressed((byte) 12, false) && !doubleTapped
                                || !chargeFull) {
                            // normal fire, charging the special weapon
                            chargeTimer = 0;
                            int previousCharge = chargeEnergy;
                            // Once full, the charge gains 340 per frame, but the clamp keeps it at
                            // 46080, so chargeFull stays set until the special weapon drains it.
                            chargeEnergy = (chargeFull ? 340 : 85) + previousCharge;
                            if (chargeEnergy > 46080) {
                                chargeEnergy = 46080;
                                chargeFull = true;
                            }
                            if (chargeSoundId != 0) {
                                SndManager.stop(chargeSoundId);
                                chargeSoundId = 0;
                            }
                            if (fireSoundId == 0) {
                                fireSoundId = SndManager.play(8, true);
                            }
                            // The cannon fires on frames 0 and 3 of every 6, which is every third
                            // frame. Shots fly 12 pixels per frame up from about 13 pixels ahead.
                            // Higher levels add outer shots one or two levels lower, and kind 1
                            // angles its outer shots sideways.
                            if (Main.frameCount % 6 == 0 || Main.frameCount % 6 == 3) {
                                switch (weaponType) {
                                    case 0:
                                        switch (weaponLevel) {
                                            case 0:
                                            case 1:
                                                spawnShot(0, weaponType, weaponLevel, playerX - 2560, playerY - 3328, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX + 2560, playerY - 3328, 0, -3072);
                                                break;
                                            case 2:
                                            case 3:
                                                spawnShot(0, weaponType, weaponLevel - 1, playerX - 4096, playerY - 3328, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel - 1, playerX + 4096, playerY - 3328, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX, playerY - 4096, 0, -3072);
                                                break;
                                            case 4:
                                                spawnShot(0, weaponType, weaponLevel - 2, playerX - 6656, playerY - 3328, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel - 2, playerX + 6656, playerY - 3328, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX - 2560, playerY - 4096, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX + 2560, playerY - 4096, 0, -3072);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 1:
                                        switch (weaponLevel) {
                                            case 0:
                                            case 1:
                                                spawnShot(0, weaponType, weaponLevel, playerX - 3840, playerY - 3328, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX + 3840, playerY - 3328, 0, -3072);
                                                break;
                                            case 2:
                                            case 3:
                                                spawnShot(0, weaponType, weaponLevel, playerX - 5120, playerY - 3328, -256, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX + 5120, playerY - 3328, 256, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX, playerY - 4352, 0, -3072);
                                                break;
                                            case 4:
                                                spawnShot(0, weaponType, weaponLevel - 1, playerX - 7680, playerY - 3328, -512, -3072);
                                                spawnShot(0, weaponType, weaponLevel - 1, playerX + 7680, playerY - 3328, 512, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX - 3840, playerY - 4352, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX + 3840, playerY - 4352, 0, -3072);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 2:
                                        switch (weaponLevel) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                                spawnShot(0, weaponType, weaponLevel, playerX - 2048, playerY - 5120, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX + 2048, playerY - 5120, 0, -3072);
                                                break;
                                            case 4:
                                                spawnShot(0, weaponType, weaponLevel - 1, playerX - 3328, playerY - 5120, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel - 1, playerX + 3328, playerY - 5120, 0, -3072);
                                                spawnShot(0, weaponType, weaponLevel, playerX, playerY - 6656, 0, -3072);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            // special weapon: drains the charge, slows the ship
                            if (fireSoundId != 0) {
                                SndManager.stop(fireSoundId);
                                fireSoundId = 0;
                            }
                            if (weaponType == 1 && chargeSoundId == 0) {
                                chargeSoundId = SndManager.play(10, true);
                            }
                            playerState = 3;
                            // Holding the special weapon halves the ship's speed. Because
                            // chargeTimer resets on every normal frame, each new hold with a full
                            // charge spawns one kind-1 shot on its first frame.
                            playerSpeedX >>= 1;
                            playerSpeedY >>= 1;
                            chargeTimer++;
                            chargeEnergy -= 255;
                            // Once drained below 0 the charge stops at 0 and fire returns to the
                            // normal branch on the next frame. Weapon kind 1 also plays a looping
                            // sound while held.
                            if (chargeEnergy < 0) {
                                chargeEnergy = 0;
                                chargeTimer = 0;
                                chargeFull = false;
                                doubleTapped = false;
                            }
                            if (chargeTimer == 1) {
                                spawnShot(1, weaponType, weaponLevel, playerX, playerY, 0, 0);
                            }
                            chargeShotFired = true;
                        }
                    }
                    prevPlayerX = playerX;
                    prevPlayerY = playerY;
                    playerX += playerSpeedX;
                    playerY += playerSpeedY;
                    if (dragging) {
                        // Moving the anchor with the ship shrinks the finger offset each frame, so
                        // the ship closes on the finger and stops once it has moved as far as the
                        // finger did.
                        dragStartX += playerSpeedX;
                        dragStartY += playerSpeedY;
                    }
                    // The ship is kept between 8 and 232 pixels across and between 16 and 304
                    // down.
                    if (playerX < 2048) {
                        playerX = 2048;
                    }
                    if (playerX > 59392) {
                        playerX = 59392;
                    }
                    if (playerY < 4096) {
                        playerY = 4096;
                    }
                    if (playerY > 77824) {
                        playerY = 77824;
                    }
                    if (chargeEnergy == 46080) {
                        // trail while fully charged
                        int deltaX = playerX - prevPlayerX >> 8;
                        int deltaY = playerY - prevPlayerY >> 8;
                        int steps = Math.abs(deltaX) + Math.abs(deltaY) >> 3;
                        if (playerState != 0 && steps != 0) {
                            int stepX = deltaX / steps;
                            int stepY = deltaY / steps;
                            for (int step = 0; step < steps; step++) {
                                addShot(prevPlayerX + step * stepX, prevPlayerY + step * stepY, 250 - Game.random(500),
                                        250 - Game.random(500), 200, MainMenu.selectedPlane + 205);
                            }
                        } else if (Main.frameCount % 6 == 0) {
                            addShot(playerX, playerY, 250 - Game.random(500), 250 - Game.random(500), 255,
                                    MainMenu.selectedPlane + 205);
                        }
                    }
                    if (MainMenu.cheatsEnabled) {
                        // With cheats on, the right soft key area steps the cannon level, the left
                        // soft key steps the cannon kind, and the other cheat key jumps straight
                        // to the result sequence.
                        if (Game.isKeyPressed((byte) 7, true) || Game.isTouchInArea(Game.screenWidth - Game.softKeyWidth, 0,
                                Game.screenWidth, Game.softKeyHeight, true, false)) {
                            weaponLevel = (weaponLevel + 1) % 5;
                            chargeTimer = 0;
                        }
                        if (Game.isKeyPressed((byte) 1, true) || Game.isSoftKeyPressed(0)) {
                            weaponType = (weaponType + 1) % 3;
                            chargeTimer = 0;
                        }
                        if (Game.isKeyPressed((byte) 17, true)
                                || Game.isTouchInArea(0, 0, Game.softKeyWidth, Game.softKeyHeight, true, false)) {
                            Main.forceState(26);
                        }
                    }
                }
                // These run in this fixed order on every play frame, after the ship has moved.
                updateSprites();
                updateParticles();
                updateEffects();
                updateShots();
                updatePickups();
                updateParticles2();
                updateSparks();
                updatePopups();
                // After 60 frames of comboTimer, the combo loses 1 per frame down to 100. For
                // example, 150 takes 50 frames to reach 100. The peak is recorded only in this
                // decay window.
                comboTimer++;
                if (comboTimer > 60) {
                    if (comboRate > 100) {
                        comboRate--;
                    }
                    if (comboRate < 100) {
                        comboRate = 100;
                    }
                    if (comboRate > maxComboRate) {
                        maxComboRate = comboRate;
                    }
                }
                // Pausing stops both loop sounds first, because play updates stop while the menu
                // is open.
                if (Game.isKeyPressed((byte) 4, true) || Game.isSoftKeyReleased(1)) {
                    SndManager.play(2, false);
                    if (chargeSoundId != 0) {
                        SndManager.stop(chargeSoundId);
                        chargeSoundId = 0;
                    }
                    if (fireSoundId != 0) {
                        SndManager.stop(fireSoundId);
                        fireSoundId = 0;
                    }
                    setPending(1);
                }
            }
            // At most one life is awarded per frame, capped at 99. A score that jumps from 20000
            // to 90000 earns the 25000 life on one frame and the 80000 life on the next. This also
            // runs during the result tally.
            if (bonusLifeIndex < bonusLifeScores.length && score > bonusLifeScores[bonusLifeIndex]) {
                SndManager.play(12, false);
                lives = Math.min(99, lives + 1);
                bonusLifeIndex++;
                bonusLifeTimer = 60;
            }
            if (bonusLifeTimer > 0) {
                bonusLifeTimer--;
            }
            // bestScore follows the score whenever no menu is open, including while bonuses count
            // in.
            if (score > bestScore) {
                bestScore = score;
            }
        }
    }
}
