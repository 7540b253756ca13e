/*
 * Runs the collision checks and the per-frame update and draw passes for the pooled objects of a
 * shooting game: enemy bullets, floating items, particles, debris, score popups and screen shake.
 * Every pool is a fixed-size static array paired with a boolean array that marks which slots are
 * live, so adding an object means claiming a free slot and removing one means clearing its flag.
 * Positions are fixed point and are shifted right by 8, then passed through scaleX and scaleY, to
 * get drawing coordinates. checkCollisions reads the player, shot and enemy pools and writes
 * player state, lives, score, combo and enemy hit points. The update methods advance each pool and
 * retire slots when their counters run out, while the draw methods only read the pools, except
 * drawParticles, which also counts down a particle's delay.
 */
package com.renrolia.wingwarriorsPRO;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GameScreen {
    // 4 means the player ship has been destroyed
    static int playerState;
    static int playerTimer;
    static int weaponLevel;
    static int playerSpeedX;
    static int playerSpeedY;
    // player position in 24.8 fixed point
    static int playerX;
    static int playerY;
    static boolean playerVulnerable;
    static boolean playerActive;
    static boolean playerControlled;
    static int score;
    static int lives;
    static int currentMode;
    // index of the enemy hit by the beam weapon, -1 for none
    static int lockedEnemy;
    /**
     * Counts shot hits and is capped at 500 in checkCollisions; drawScorePopups scales its text by
     * comboCount / 500, so at the cap the text is twice the base size.
     */
    static int comboCount;
    /**
     * Set back to 0 on every hit in checkCollisions.
     */
    static int comboTimer;
    static byte currentSubMode;
    // hit box of the enemy being checked
    static int hitLeft;
    static int hitRight;
    static int hitTop;
    static int hitBottom;
    // screen shake
    static boolean shaking;
    static int shakeX;
    static int shakeY;
    static int shakeStrength;
    static int respawnTimer;
    static int respawnY;
    static boolean respawned;
    static int selectedIndex;
    static boolean enabled;
    static final int layoutTop = Game.topMargin;
    static final int areaTop = GameScreen.layoutTop + GameScreen.headerHeight + Game.spacing;
    static final int areaHeight = Game.screenHeight - GameScreen.areaTop - Game.bottomMargin - Game.spacing;
    static final short areaCenterY = (short) (GameScreen.areaTop + (GameScreen.areaHeight >> 1));
    static final int[] rowPositions = {28, 47, 66};
    /**
     * Columns used here: [0] type index into enemySizes, [1] x, [2] y, [8] hit points, which shot
     * damage lowers and which may go below zero, and [10], set to 1 when the enemy is hit.
     */
    static int[][] enemies;
    static boolean[] enemyActive;
    static boolean[] enemyOnScreen;
    // half width and half height of each enemy type
    static final int[][] enemySizes;
    /**
     * Columns used here: [0] shot type, [1] x, [2] y or beam end, [5] a counter that a type 0 beam
     * must bring to 15, and [7] mode: 0 for a projectile that is removed on hit, 1 for a beam that
     * stays live.
     */
    static int[][] shots;
    static boolean[] shotActive;
    static final int[][] shotColors;
    // damage by shot type, shot mode and weapon level
    static final int[][][] shotDamage;
    // half width by shot type, shot mode and weapon level
    static final int[][][] shotWidths;
    /**
     * Columns used here: [0] shape kind (0 triangle, 1 oval), [1] x, [2] y, [5] a counter that
     * makes live bullets pulse and exploding ones grow.
     */
    static int[][] enemyBullets;
    /**
     * Per bullet, three x,y vertex offsets that are added to the bullet's screen position to draw
     * its triangle.
     */
    static int[][] bulletShapes;
    static boolean[] bulletActive;
    /**
     * An exploding bullet is drawn as a fading burst and is skipped by the player hit test.
     */
    static boolean[] bulletExploding;
    static final int[][] bulletColors;
    /**
     * Also the divisor for the explosion alpha, so the explosion code expects the counter in [5]
     * to stay between 0 and bulletSize.
     */
    static final int bulletSize;
    static final int bulletCoreSize;
    static int shotHalfWidth;
    /**
     * Three slots; columns: [0] x, [1] y, [2] and [3] velocity, [4] item type, [5] phase (0
     * floating, 1 attracted, 2 collected), [6] timer for the current phase.
     */
    static int[][] items;
    static boolean[] itemActive;
    static int itemTypeLife;
    static int itemTypeWeapon;
    static int itemTypeSpecial;
    static int itemTypeScore;
    /**
     * Columns: [0] and [1] position, [2] and [3] velocity, [4] age, [5] start size, [6] current
     * size, [7] colour, [8] delay frames before it starts, [9] 0 to derive the colour from the
     * age.
     */
    static int[][] particles;
    static boolean[] particleActive;
    /**
     * Columns: [0] and [1] position, [2] and [3] velocity, [4] sprite, and [5], a value passed to
     * drawSprite that falls by 10 per update.
     */
    static int[][] debris;
    static boolean[] debrisActive;
    /**
     * Columns: [0] and [1] position, [2] age, [3] points shown, [4] alpha.
     */
    static int[][] scorePopups;
    static boolean[] scorePopupActive;

    /**
     * Tests enemy bullets against the player first and then player shots against enemies, so if
     * the player is hit in the same frame, score from this frame's shots is still counted.
     */
    static void checkCollisions() {
        // enemy bullets against the player
        for (int i1 = 0; i1 < 128; i1++) {
            // A square test of ±1024 with strict bounds: a bullet 1023 units to the side hits and
            // one 1024 away misses. Because a hit clears playerVulnerable, later bullets in this
            // loop can't hit again in the same frame.
            if (bulletActive[i1] && !bulletExploding[i1] && playerVulnerable && enemyBullets[i1][1] - playerX < 1024 && enemyBullets[i1][1] - playerX > -1024 && enemyBullets[i1][2] - playerY < 1024
                    && enemyBullets[i1][2] - playerY > -1024) {
                playerState = 4;
                playerTimer = 0;
                playerSpeedX = 0;
                playerSpeedY = 0;
                playerActive = false;
                playerVulnerable = false;
                lives--;
                respawnTimer = 0;
                respawnY = 46080;
                respawned = false;
                playerControlled = false;
                SndManager.play(4, false);
                Game.vibrate(500);
                // the lost weapon upgrades are dropped as items
                for (int i2 = 0; i2 < weaponLevel; i2++) {
                    spawnItem(itemTypeWeapon, playerX, playerY);
                }
                weaponLevel = 0;
                // Only the bullet that struck is removed; the others stay in flight.
                bulletActive[i1] = false;
            }
        }
        // player shots against the enemies
        for (int i1 = 0; i1 < 50; i1++) {
            if (shotActive[i1]) {
                if (shots[i1][7] == 0) {
                    // Looks the width up with mode 0 and the current weaponLevel, so upgrades
                    // widen the hit area.
                    shotHalfWidth = shotWidths[shots[i1][0]][shots[i1][7]][weaponLevel];
                    for (int i2 = 0; i2 < 24; i2++) {
                        if (enemyActive[i2] && enemyOnScreen[i2]) {
                            hitLeft = enemies[i2][1] - enemySizes[enemies[i2][0]][0];
                            hitRight = enemies[i2][1] + enemySizes[enemies[i2][0]][0];
                            // Passes when either the left or the right edge of the shot lies
                            // strictly inside the enemy's horizontal span.
                            if (shots[i1][1] + shotHalfWidth > hitLeft && shots[i1][1] + shotHalfWidth < hitRight || shots[i1][1] - shotHalfWidth > hitLeft && shots[i1][1] - shotHalfWidth < hitRight) {
                                hitTop = enemies[i2][2] - enemySizes[enemies[i2][0]][1];
                                hitBottom = enemies[i2][2] + enemySizes[enemies[i2][0]][1];
                                // Only the shot's centre y is tested against the vertical span.
                                if (shots[i1][2] > hitTop && shots[i1][2] < hitBottom) {
                                    // Damage comes from the mode 0 table; removing dead enemies is
                                    // left to other code.
                                    enemies[i2][8] -= shotDamage[shots[i1][0]][0][weaponLevel];
                                    shotActive[i1] = false;
                                    score += 10;
                                    comboTimer = 0;
                                    comboCount++;
                                    // Clamps the combo so the popup text size in drawScorePopups
                                    // stays at most double.
                                    if (comboCount > 500) {
                                        comboCount = 500;
                                    }
                                    int i3 = Game.random(2560) - 1280;
                                    int d1 = Game.random(2560);
                                    // Three sparks in the shot's own colours burst near the point
                                    // of impact.
                                    for (int i4 = 0; i4 < 3; i4++) {
                                        int i5 = Game.random(1024) - 512;
                                        int i6 = Game.random(512) + 256;
                                        int a1 = Game.randomRange(768, 1536);
                                        Game.addParticle(shots[i1][1] + i3, shots[i1][2] + d1, i5, i6, 0, 0, a1, a1, (byte) 10,
                                                shotColors[shots[i1][0]][Game.random(4)], (byte) 0);
                                    }
                                    enemies[i2][10] = 1;
                                    // A projectile damages at most one enemy: the lowest-numbered
                                    // overlapping slot.
                                    break;
                                }
                            }
                        }
                    }
                }
                // Beam shots are not removed when they hit, so they deal damage and score on every
                // call while they overlap.
                if (shots[i1][7] == 1) {
                    switch (shots[i1][0]) {
                        case 0:
                            // Hurts only the enemy in lockedEnemy and only after the shot's
                            // counter reaches 15; score rises by 5 per frame, but comboCount does
                            // not change.
                            if (lockedEnemy != -1 && shots[i1][5] >= 15) {
                                enemies[lockedEnemy][8] -= shotDamage[shots[i1][0]][1][weaponLevel];
                                score += 5;
                                comboTimer = 0;
                                int i2 = Game.random(2560) - 1280;
                                int d1 = Game.random(2560);
                                for (int i3 = 0; i3 < 3; i3++) {
                                    int i4 = Game.random(1024) - 512;
                                    int i5 = Game.random(512) + 256;
                                    int a1 = Game.randomRange(1024, 2048);
                                    Game.addParticle(enemies[lockedEnemy][1] + i2, enemies[lockedEnemy][2] + d1, i4, i5, 0, 0, a1, a1, (byte) 10,
                                            shotColors[shots[i1][0]][Game.random(4)], (byte) 0);
                                }
                                // Sets the hit mark on two of every four frames.
                                if (Main.frameCounter % 4 < 2) {
                                    enemies[lockedEnemy][10] = 1;
                                }
                            }
                            break;
                        case 1:
                        case 2:
                            {
                                // the beam stops at the lowest enemy it crosses
                                int i2 = -1;
                                // Each match moves the beam end down to that enemy's bottom edge,
                                // so a later candidate must reach below the new end; the one kept
                                // is the enemy lowest on screen between the player and the beam's
                                // end.
                                for (int i3 = 0; i3 < 24; i3++) {
                                    if (enemyActive[i3] && enemyOnScreen[i3] && enemies[i3][2] + enemySizes[enemies[i3][0]][1] > shots[i1][2]
                                            && enemies[i3][2] - enemySizes[enemies[i3][0]][1] < playerY) {
                                        hitLeft = enemies[i3][1] - enemySizes[enemies[i3][0]][0];
                                        hitRight = enemies[i3][1] + enemySizes[enemies[i3][0]][0];
                                        shotHalfWidth = shotWidths[shots[i1][0]][1][weaponLevel];
                                        if (shots[i1][1] + shotHalfWidth > hitLeft && shots[i1][1] + shotHalfWidth < hitRight
                                                || shots[i1][1] - shotHalfWidth > hitLeft && shots[i1][1] - shotHalfWidth < hitRight
                                                || shots[i1][1] - shotHalfWidth < hitLeft && shots[i1][1] + shotHalfWidth > hitRight) {
                                            shots[i1][2] = enemies[i3][2] + enemySizes[enemies[i3][0]][1];
                                            i2 = i3;
                                        }
                                    }
                                }
                                if (i2 != -1) {
                                    enemies[i2][8] -= shotDamage[shots[i1][0]][1][weaponLevel];
                                    score += 5;
                                    comboTimer = 0;
                                    // Sparks start near the midpoint between enemy and player x,
                                    // shifted by a random part of half the enemy's half width; for
                                    // example, with enemy x 20000, player x 10000 and half width
                                    // 2048, x is 15000 - 1024 + Game.random(1024).
                                    int i3 = (-enemySizes[enemies[i2][0]][0] >> 1) + Game.random(enemySizes[enemies[i2][0]][0] >> 1)
                                            + (enemies[i2][1] + playerX >> 1);
                                    for (int i4 = 0; i4 < 5; i4++) {
                                        int i5 = Game.random(1536) - 768;
                                        int i6 = Game.random(768) - 256;
                                        int a1 = Game.randomRange(1536, 3072);
                                        // Sparks spawn at the enemy's bottom edge, where the beam
                                        // now ends.
                                        Game.addParticle(i3, enemies[i2][2] + enemySizes[enemies[i2][0]][1], i5, i6, 0, 0, a1, a1, (byte) 10,
                                                shotColors[shots[i1][0]][Game.random(4)], (byte) 0);
                                    }
                                    if (Main.frameCounter % 4 < 2) {
                                        enemies[i2][10] = 1;
                                    }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Live bullets are drawn by shape kind; exploding ones are drawn as a shrinking disc and a
     * growing ring around the same centre.
     */
    static void drawEnemyBullets(Canvas canvas, Paint paint) {
        for (int i1 = 0; i1 < 128; i1++) {
            if (bulletActive[i1]) {
                int c1 = scaleX(enemyBullets[i1][1] >> 8);
                int d1 = scaleY(enemyBullets[i1][2] >> 8);
                if (!bulletExploding[i1]) {
                    switch (enemyBullets[i1][0]) {
                        case 0:
                            {
                                int i2 = bulletSize + enemyBullets[i1][5] % 4;
                                // Alternates between the two colours of bulletColors[2] every
                                // frame, so triangle bullets flicker.
                                paint.setColor(bulletColors[2][Main.frameCounter % 2]);
                                Game.fillTriangle(canvas, paint, c1 + bulletShapes[i1][0], d1 + bulletShapes[i1][1], c1 + bulletShapes[i1][2], d1 + bulletShapes[i1][3],
                                        c1 + bulletShapes[i1][4], d1 + bulletShapes[i1][5]);
                                break;
                            }
                        case 1:
                            {
                                // The size pulses by 0 to 3 units with the counter; the core is
                                // drawn over the outer disc using the smaller bulletCoreSize.
                                int i2 = bulletSize + scaleX(enemyBullets[i1][5] % 4);
                                paint.setColor(bulletColors[2][1]);
                                Game.fillOval(canvas, paint, c1, d1, i2 >> 1, i2 >> 1);
                                int i3 = bulletCoreSize + scaleX(enemyBullets[i1][5] % 4);
                                paint.setColor(bulletColors[2][0]);
                                Game.fillOval(canvas, paint, c1, d1, i3 >> 1, i3 >> 1);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    switch (enemyBullets[i1][0]) {
                        case 0:
                        case 1:
                            {
                                // As the counter grows, the outer disc shrinks; for example, with
                                // bulletSize 8 and a counter of 3, its radius is 5, while the ring
                                // below grows to bulletCoreSize + 3.
                                int i2 = bulletSize - enemyBullets[i1][5];
                                paint.setAlpha(255 - enemyBullets[i1][5] * 255 / bulletSize);
                                paint.setColor(bulletColors[2][1]);
                                Game.fillOval(canvas, paint, c1, d1, i2, i2);
                                paint.setColor(bulletColors[2][0]);
                                Game.drawOval(canvas, paint, c1, d1, i2, i2);
                                int i3 = bulletCoreSize + enemyBullets[i1][5];
                                // The last ring is drawn fully opaque.
                                paint.setAlpha(255);
                                Game.drawOval(canvas, paint, c1, d1, i3, i3);
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each item goes through three phases in order: it floats until the player comes near, is
     * pulled in and applied, then rises and is freed.
     */
    static void updateItems() {
        for (int i1 = 0; i1 < 3; i1++) {
            if (itemActive[i1]) {
                if (items[i1][5] == 0) {
                    // floating around, bouncing off the borders
                    if (items[i1][6]++ > 20) {
                        items[i1][6] = 0;
                    }
                    items[i1][0] += items[i1][2];
                    items[i1][1] += items[i1][3];
                    // Only one border is handled per frame because of the else-if chain: an item
                    // past both the right and bottom limits has x clamped now and y on the next
                    // call.
                    if (items[i1][0] > 59392) {
                        items[i1][0] = 59392;
                        items[i1][2] = -items[i1][2];
                    } else if (items[i1][0] < 2048) {
                        items[i1][0] = 2048;
                        items[i1][2] = -items[i1][2];
                    } else if (items[i1][1] > 77824) {
                        items[i1][1] = 77824;
                        items[i1][3] = -items[i1][3];
                    } else if (items[i1][1] < 4096) {
                        items[i1][1] = 4096;
                        items[i1][3] = -items[i1][3];
                    }
                    // Pick-up starts inside a ±12288 square around the player and never while the
                    // player is destroyed.
                    if (playerState < 4 && items[i1][0] - playerX < 12288 && items[i1][0] - playerX > -12288 && items[i1][1] - playerY < 12288
                            && items[i1][1] - playerY > -12288) {
                        items[i1][5] = 1;
                        items[i1][6] = 0;
                    }
                } else if (items[i1][5] == 1) {
                    // attracted towards the player
                    items[i1][6]++;
                    // Moves a growing share of the gap each frame, since the shift is 6 minus the
                    // timer: 1/32 at timer 1, then 1/16, 1/8, 1/4, and half at timer 5, when the
                    // item is collected.
                    items[i1][0] += playerX - items[i1][0] >> 6 - items[i1][6];
                    items[i1][1] += playerY - items[i1][1] >> 6 - items[i1][6];
                    // If the player is destroyed mid-pull, the item goes back to floating.
                    if (playerState == 4) {
                        items[i1][5] = 0;
                        items[i1][6] = 0;
                    } else if (items[i1][6] == 5) {
                        if (items[i1][4] == itemTypeLife) {
                            SndManager.play(12, false);
                            lives++;
                        } else if (items[i1][4] == itemTypeWeapon) {
                            SndManager.play(11, false);
                            weaponLevel++;
                            // Caps weaponLevel at 4; a further upgrade gives 1000 points instead,
                            // and the item is retyped as a score item.
                            if (weaponLevel > 4) {
                                weaponLevel = 4;
                                score += 1000;
                                items[i1][4] = itemTypeScore;
                            }
                        } else if (items[i1][4] == itemTypeSpecial) {}
                        items[i1][5] = 2;
                        items[i1][6] = 0;
                    }
                } else if (items[i1][5] == 2) {
                    // collected, rising until it disappears
                    items[i1][1] -= 64;
                    if (items[i1][6]++ > 60) {
                        itemActive[i1] = false;
                    }
                }
            }
        }
    }

    /**
     * Counts the delay in [8] down itself, as updateParticles does, and draws a particle only once
     * the delay is zero, as a disc whose radius is half its current size.
     */
    static void drawParticles(Canvas canvas, Paint paint) {
        for (int i1 = 0; i1 < 32; i1++) {
            if (particleActive[i1]) {
                int c1 = scaleX(particles[i1][0] >> 8);
                int d1 = scaleY(particles[i1][1] >> 8);
                if (particles[i1][8] > 0) {
                    particles[i1][8]--;
                } else {
                    paint.setColor(particles[i1][7]);
                    Game.fillOval(canvas, paint, c1, d1, particles[i1][6] >> 1, particles[i1][6] >> 1);
                }
            }
        }
    }

    static void updateShake() {
        if (shaking) {
            // Once shakeStrength is below 128, the doubled value shifted down is 0, so no new
            // offsets are drawn and the previous ones stay until shaking ends.
            if (shakeStrength * 2 >> 8 > 0) {
                // Offsets run from -(strength>>8) downwards; at strength 1024 this is -4 -
                // Game.random(8).
                shakeX = (-shakeStrength >> 8) - Game.random(shakeStrength * 2 >> 8);
                shakeY = (-shakeStrength >> 8) - Game.random(shakeStrength * 2 >> 8);
            }
            // Losing 170 per frame, a strength of 1024 passes 854, 684, 514, 344, 174 and 4, and
            // turns negative on the seventh call, which resets the offsets.
            shakeStrength -= 170;
            if (shakeStrength < 0) {
                shaking = false;
                shakeX = 0;
                shakeY = 0;
            }
        }
    }

    static void drawDebris(Canvas canvas, Paint paint) {
        for (int i1 = 0; i1 < 16; i1++) {
            if (debrisActive[i1]) {
                int c1 = scaleX(debris[i1][0] >> 8);
                int d1 = scaleY(debris[i1][1] >> 8);
                // Draws the debris sprite at unit scale, passing [5] as it currently stands.
                Game.drawSprite(canvas, debris[i1][4], c1, d1, 1.0F, 1.0F, debris[i1][5], 0, 0);
            }
        }
    }

    static void updateParticles() {
        for (int i1 = 0; i1 < 32; i1++) {
            if (particleActive[i1]) {
                if (particles[i1][8] > 0) {
                    particles[i1][8]--;
                } else {
                    // shrinks over its 20 frames of life
                    particles[i1][6] = particles[i1][5] - particles[i1][5] * particles[i1][4] / 20;
                    if (particles[i1][9] == 0) {
                        // fades from pale yellow to dark red
                        particles[i1][7] = 0xff000000 | 255 - particles[i1][4] * 200 / 20 << 16 | 255 - particles[i1][4] * 250 / 20 << 8
                                | 200 - particles[i1][4] * 190 / 20;
                    }
                    particles[i1][0] += particles[i1][2];
                    particles[i1][1] += particles[i1][3];
                    particles[i1][4]++;
                    // A particle lives for 20 frames once its delay has run out.
                    if (particles[i1][4] >= 20) {
                        particleActive[i1] = false;
                    }
                }
            }
        }
    }

    static void drawScorePopups(Canvas canvas, Paint paint) {
        for (int i1 = 0; i1 < 24; i1++) {
            if (scorePopupActive[i1]) {
                int c1 = scaleX(scorePopups[i1][0] >> 8);
                int d1 = scaleY(scorePopups[i1][1] >> 8);
                // the text grows with the combo
                float f1 = Game.fontSizes[Main.screenSize][2] + Game.fontSizes[Main.screenSize][2] * comboCount / 500;
                // A black copy one pixel down and to the right is drawn first as a shadow under
                // the yellow text, and both use the popup's alpha.
                paint.setARGB(scorePopups[i1][4], 0, 0, 0);
                Game.drawString(canvas, paint, "+" + scorePopups[i1][3], c1 + 1, d1 + 1, f1);
                paint.setARGB(scorePopups[i1][4], 255, 255, 20);
                Game.drawString(canvas, paint, "+" + scorePopups[i1][3], c1, d1, f1);
            }
        }
    }

    static void updateDebris() {
        for (int i1 = 0; i1 < 16; i1++) {
            if (debrisActive[i1]) {
                debris[i1][0] += debris[i1][2];
                debris[i1][1] += debris[i1][3];
                debris[i1][5] -= 10;
                if (debris[i1][5] < 10) {
                    debrisActive[i1] = false;
                }
            }
        }
    }

    static void updateScorePopups() {
        for (int i1 = 0; i1 < 24; i1++) {
            if (scorePopupActive[i1]) {
                // Drifts up and to the right by 80 per frame.
                scorePopups[i1][0] += 80;
                scorePopups[i1][1] -= 80;
                scorePopups[i1][2]++;
                if (scorePopups[i1][2] >= 10) {
                    // After 10 frames the alpha falls by 25 per frame; from 255 it reaches 5 after
                    // ten steps and is freed at -20 on the eleventh.
                    scorePopups[i1][4] -= 25;
                    if (scorePopups[i1][4] < 5) {
                        scorePopupActive[i1] = false;
                    }
                }
            }
        }
    }
}
