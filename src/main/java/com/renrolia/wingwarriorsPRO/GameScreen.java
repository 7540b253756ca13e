/*
 * Holds shared static state: fixed-size slot arrays that start zeroed or false, and constant
 * tables built once when the class initializes. Many constants are computed from
 * Main.resolutionIndex, Game.spriteData and the Game screen sizes. Those must hold their final
 * values before GameScreen is first touched, because a later change never reaches finals that were
 * already computed. Static initializers run top to bottom, so planeSize and planeStep come before
 * spawnTables and bossSpawnRows, which read them. Every field is static with package access, so one
 * copy is shared by all code in the package.
 */
package com.renrolia.wingwarriorsPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Every member is static, so the class is reached through its name and an instance would carry no
 * state of its own.
 */
public class GameScreen {
    /**
     * Size of a frame entry for the current device size class; the fire tables below are multiples
     * of it, so their values change with the size class.
     */
    /**
     * Taken from column 4 of entry 85 in the current resolution's spriteData row. planeStep and
     * every column-0 value in spawnTables and bossSpawnRows scale from it, which is why it is declared
     * first.
     */
    static final int planeSize = Game.spriteData[Main.resolutionIndex][85][4];
    /**
     * Takes 170/192 of planeSize in integer math, multiplying before dividing so small sizes keep
     * their precision. For planeSize 48: 48 * 170 = 8160, and 8160 / 192 = 42, with the .5
     * dropped. Unlike spawnTables column 0, this value is not shifted left by 8.
     */
    static final int planeStep = planeSize * 170 / 192;

    /**
     * Column 3 of spriteData entry 93 for the current resolution, plus a fixed 3. barY builds on
     * this value, so the bar sits at a fixed gap from it.
     */
    static final int hudIconY = Game.spriteData[Main.resolutionIndex][93][3] + 3;

    /**
     * Pool of 24 shot slots. Column 0 holds the type, 1 and 2 the position, 3 and 4 the speed, 8
     * and 9 values copied from shotTypes, and 11 the caller's parameter.
     */
    /**
     * One row per slot, 24 slots, with this column layout: [0] type; [1] and [2] x and y; [3] and
     * [4] their per-frame velocities in the same fixed-point units; [5] current phase; [6] pending
     * phase; [7] frames since the phase began; [8] health; [9] a value each behaviour sets per
     * phase, which for types 12 and 21 is the x offset from the aimIndex slot; [11] a 0/1
     * direction flag.
     */
    /**
     * Row bossSlot holds the boss; its column 0 picks the animTable row read in state 24.
     */
    /**
     * Columns used here: [0] type index into enemySizes, [1] x, [2] y, [8] hit points, which shot
     * damage lowers and which may go below zero, and [10], set to 1 when the enemy is hit.
     */
    // Enemy state per slot:
    //   0=type, 1=posX(<<8), 2=posY(<<8), 5=state, 7=anim counter,
    //   9=sprite, 10=hit flash flag, 11=sprite flip
    /**
     * 24 rows of 13 ints, all zero at start. It shares the length 24 with objectScales, aimAngles
     * and the four boolean arrays below, so one index in 0 to 23 reaches a row in each of them.
     */
    static int[][] enemyData = new int[24][13];
    // enemy draw scales
    /**
     * Each of the 24 rows holds exactly one float, which starts at 0.0f.
     */
    static float[][] objectScales = new float[24][1];
    /**
     * Per-slot firing angle, kept between frames so a volley can be aimed once and then reused or
     * swept.
     */
    /**
     * One double per slot of 24, starting at 0.0.
     */
    static double[] aimAngles = new double[24];
    /**
     * True while a slot is alive; it is cleared when the slot leaves the screen, when it dies, or
     * when its behaviour frees it.
     */
    /**
     * Marks the slots that take part in the three target searches run at the end of each slot's
     * update.
     */
    // enemy slot in use
    /**
     * Four boolean arrays of length 24, all false until written. Java creates each array
     * separately, so no two of them share storage.
     */
    static boolean[] objectActive = new boolean[24],
                 objectAirborne = new boolean[24],
                 objectTargetable = new boolean[24],
                 objectVisible = new boolean[24];

    /**
     * One factor per resolution index, so Main.resolutionIndex must be 0, 1 or 2. Any other value
     * makes this line and the other per-resolution lookups throw during class initialization,
     * which surfaces as ExceptionInInitializerError and leaves the class unusable.
     */
    static final float[] largeSpriteScales = {1.25F, 1.33F, 1.5F};

    /**
     * Has 22 entries, one for each animTable row. Entries 3, 8, 16 and 17 take largeSpriteScales's value
     * for the current resolution and all others are 1. Those four are exactly the animTable rows
     * whose first two columns hold 8192 instead of 4096. At resolution index 1 they become 1.33F.
     * Adding or removing an animTable row without editing this list shifts that match.
     */
    static final float[] typeScales = { 1, 1, 1, largeSpriteScales[Main.resolutionIndex], 1, 1, 1, 1, largeSpriteScales[Main.resolutionIndex], 1, 1, 1, 1, 1, 1, 1, largeSpriteScales[Main.resolutionIndex], largeSpriteScales[Main.resolutionIndex], 1, 1, 1, 1 };

    /**
     * Per-type table. Column 8 picks the slot search direction and sets shotInFront, and columns 4
     * and 6 seed a new shot's columns 8 and 9.
     */
    /**
     * Per-type constants: columns 2 and 3 are the muzzle offset in pixels, shifted left by 8
     * before being added to the position; column 5 is the base score; column 7 is the dropTable
     * row used on death.
     */
    // half width and half height of each enemy type
    // Enemy size per type, in [type][0] (<<8)
    /**
     * 22 rows of 9 ints. Columns 0 and 1 are equal in every row, either 4096 (1 << 12) or 8192,
     * and the 8192 rows always have column 7 equal to 4. Column 2 is always 0 and column 3 always
     * 16. Rows with column 7 equal to 2 carry the large column-4 values, from 2000 to 9000, with
     * column 5 at 300 or 400. Column 8 is 0 only in rows 6 and 7. Column 6 repeats in rows 11 and
     * 12 (150), 16 and 17 (169), and 20 and 21 (184).
     */
    static final int[][] animTable = new int[][]{
        {        4096,         4096,          0,             16,  40, 100, 103, 0, 1},
        {        4096,         4096,          0,             16,  80, 200, 104, 0, 1},
        {        4096,         4096,          0,             16,  20, 100, 112, 1, 1},
        {        8192,         8192,          0,             16, 240, 200, 105, 4, 1},
        {        4096,         4096,          0,             16,  80, 200, 108, 1, 1},
        {        4096,         4096,          0,             16,4800, 300, 121, 2, 1},

        {        4096,         4096,          0,             16,  80, 100, 133, 0, 0},
        {        4096,         4096,          0,             16, 120, 200, 134, 0, 0},
        {        8192,         8192,          0,             16, 240, 200, 135, 4, 1},
        {        4096,         4096,          0,             16,  40, 200, 138, 1, 1},
        {        4096,         4096,          0,             16,  40, 200, 140, 1, 1},
        {        4096,         4096,          0,             16,6000, 300, 150, 2, 1},

        {        4096,         4096,          0,             16, 2000, 400, 150, 2, 1},
        {        4096,         4096,          0,             16, 40, 100, 167, 0, 1},
        {        4096,         4096,          0,             16, 80, 200, 168, 0, 1},
        {        4096,         4096,          0,             16, 20, 200, 175, 1, 1},
        {        8192,         8192,          0,             16,240, 200, 169, 4, 1},
        {        8192,         8192,          0,             16,320, 200, 169, 4, 1},
        {        4096,         4096,          0,             16, 60, 100, 172, 1, 1},

        {        4096,         4096,          0,             16,20, 100, 173, 1, 1},
        {        4096,         4096,          0,             16,9000, 400, 184, 2, 1},

        {        4096,         4096,          0,             16,3600, 400, 184, 2, 1}

    };

    /**
     * For each stage, rows where row[0] is the spawn time; each row is passed to spawnObject as
     * (row[5], row[1], row[2], row[3], row[4], row[6]), so row[5] is the type.
     */
    /**
     * Three lists of 7-int rows, and the lists differ in length. Column 0 is (planeSize * k / 192)
     * << 8, and the division truncates before the shift: planeSize 50 with k = 100 gives 26, so
     * 6656; with k = 2060 it gives 536, so 137216. Every value in columns 1 and 2 is a multiple of
     * 256, for example 30720 = 120 << 8. Columns 3 and 4 hold multiples of 341, except planeStep
     * in each list's last row. Column 5 stays within 0 to 20, which is below animTable's 22 rows,
     * and column 6 is only 0 or 1.
     */
    static final int[][][] spawnTables = new int[][][]{
            {{planeSize * 100 / 192 << 8, 7680, -3840, 0, 1364, 0, 0},
             {planeSize * 100 / 192 << 8, 15360, -7680, 0, 1364, 0, 0},
             {planeSize * 100 / 192 << 8, 23040, -3840, 0, 1364, 0, 0},
             {planeSize * 200 / 192 << 8, 30720, -3840, 0, 1364, 4, 0},
             {planeSize * 300 / 192 << 8, 15360, -6656, 0, 2046, 0, 0},
             {planeSize * 300 / 192 << 8, 7680, -13312, 0, 2046, 0, 0},
             {planeSize * 300 / 192 << 8, 46080, -6656, 0, 2046, 0, 0},
             {planeSize * 300 / 192 << 8, 53760, -13312, 0, 2046, 0, 0},
             {planeSize * 400 / 192 << 8, 30720, -6656, 0, 1364, 1, 0},
             {planeSize * 480 / 192 << 8, 46080, -10240, 0, 341, 3, 0},
             {planeSize * 510 / 192 << 8, 15360, -10240, 0, 341, 3, 0},

             {planeSize * 600 / 192 << 8, 15360, -6656, 0, 2046, 0, 0},
             {planeSize * 600 / 192 << 8, 7680, -13312, 0, 2046, 0, 0},
             {planeSize * 600 / 192 << 8, 15360, -19968, 0, 2046, 0, 0},
             {planeSize * 600 / 192 << 8, 46080, -6656, 0, 2046, 0, 0},
             {planeSize * 600 / 192 << 8, 53760, -13312, 0, 2046, 0, 0},
             {planeSize * 600 / 192 << 8, 46080, -19968, 0, 2046, 0, 0},

             {planeSize * 700 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 700 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 710 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 710 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 720 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 720 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 730 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 730 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 740 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 740 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},

             {planeSize * 760 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 760 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 770 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 770 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 780 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 780 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 790 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 790 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 800 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 800 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},

             {planeSize * 820 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 820 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 830 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 830 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 840 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 840 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 850 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 850 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 860 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 860 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},

             {planeSize * 900 / 192 << 8, 15360, -6656, 0, 2046, 4, 0},
             {planeSize * 900 / 192 << 8, 7680, -13312, 0, 2046, 4, 0},
             {planeSize * 900 / 192 << 8, 46080, -6656, 0, 2046, 4, 0},
             {planeSize * 900 / 192 << 8, 53760, -13312, 0, 2046, 4, 0},

             {planeSize * 1080 / 192 << 8, 46080, -10240, 0, 341, 3, 0},
             {planeSize * 1100 / 192 << 8, 30720, -10240, 0, 341, 3, 0},
             {planeSize * 1120 / 192 << 8, 15360, -10240, 0, 341, 3, 0},

             {planeSize * 1200 / 192 << 8, 15360, -6656, 0, 2046, 0, 0},
             {planeSize * 1200 / 192 << 8, 7680, -13312, 0, 2046, 0, 0},
             {planeSize * 1200 / 192 << 8, 46080, -6656, 0, 2046, 0, 0},
             {planeSize * 1200 / 192 << 8, 53760, -13312, 0, 2046, 0, 0},

             {planeSize * 1320 / 192 << 8, 53760, -13312, 0, 2046, 4, 0},
             {planeSize * 1320 / 192 << 8, 30720, -13312, 0, 2046, 4, 0},
             {planeSize * 1320 / 192 << 8, 7680, -13312, 0, 2046, 4, 0},

             {planeSize * 1420 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1420 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1420 / 192 << 8, -15360, 10240, 2046, -682, 2, 0},
             {planeSize * 1430 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1430 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1430 / 192 << 8, -15360, 10240, 2046, -682, 2, 0},
             {planeSize * 1440 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1440 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1440 / 192 << 8, -15360, 10240, 2046, -682, 2, 0},
             {planeSize * 1450 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1450 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1450 / 192 << 8, -15360, 10240, 2046, -682, 2, 0},
             {planeSize * 1460 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1460 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1460 / 192 << 8, -15360, 10240, 2046, -682, 2, 0},

             {planeSize * 1480 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1480 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 1480 / 192 << 8, 76800, 10240, -2046, -682, 2, 1},
             {planeSize * 1490 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1490 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 1490 / 192 << 8, 76800, 10240, -2046, -682, 2, 1},
             {planeSize * 1500 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1500 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 1500 / 192 << 8, 76800, 10240, -2046, -682, 2, 1},
             {planeSize * 1510 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1510 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 1510 / 192 << 8, 76800, 10240, -2046, -682, 2, 1},
             {planeSize * 1520 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1520 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 1520 / 192 << 8, 76800, 10240, -2046, -682, 2, 1},

             {planeSize * 1570 / 192 << 8, 15360, -6656, 0, 2046, 4, 0},
             {planeSize * 1570 / 192 << 8, 46080, -19968, 0, 2046, 4, 0},
             {planeSize * 1570 / 192 << 8, 30720, -13312, 0, 2046, 4, 0},

             {planeSize * 1600 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1600 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1600 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1600 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},

             {planeSize * 1610 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1610 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1610 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1610 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},

             {planeSize * 1620 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1620 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 1620 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1620 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},

             {planeSize * 1630 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1630 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},
             {planeSize * 1630 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1630 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},

             {planeSize * 1640 / 192 << 8, 76800, 20480, -2046, -682, 2, 1},
             {planeSize * 1640 / 192 << 8, 69120, 15360, -2046, -682, 2, 1},
             {planeSize * 1640 / 192 << 8, -15360, 20480, 2046, -682, 2, 0},
             {planeSize * 1640 / 192 << 8, -7680, 15360, 2046, -682, 2, 0},

             {planeSize * 1760 / 192 << 8, 15360, -10240, 0, 341, 3, 0},
             {planeSize * 1780 / 192 << 8, 30720, -10240, 0, 341, 3, 0},
             {planeSize * 1800 / 192 << 8, 46080, -10240, 0, 341, 3, 0},
             {planeSize * 1820 / 192 << 8, 30720, -10240, 0, 341, 3, 0},
             {planeSize * 1840 / 192 << 8, 15360, -10240, 0, 341, 3, 0},

             {planeSize * 2060 / 192 << 8, 30720, -10240, 0, planeStep, 5, 0}},

            {{planeSize * 100 / 192 << 8, 23040, -3840, 0, 341, 6, 0},
             {planeSize * 100 / 192 << 8, 30720, -7680, 0, 341, 6, 0},
             {planeSize * 100 / 192 << 8, 38400, -3840, 0, 341, 6, 0},

             {planeSize * 200 / 192 << 8, 15360, -10240, 0, 341, 6, 0},
             {planeSize * 200 / 192 << 8, 15360, -20480, 0, 341, 6, 0},
             {planeSize * 200 / 192 << 8, 15360, -30720, 0, 341, 6, 0},

             {planeSize * 300 / 192 << 8, 46080, -10240, 0, 341, 6, 0},
             {planeSize * 300 / 192 << 8, 46080, -20480, 0, 341, 6, 0},
             {planeSize * 300 / 192 << 8, 46080, -30720, 0, 341, 6, 0},

             {planeSize * 400 / 192 << 8, 15360, -10240, 0, 341, 6, 0},
             {planeSize * 400 / 192 << 8, 15360, -20480, 0, 341, 6, 0},
             {planeSize * 400 / 192 << 8, 15360, -30720, 0, 341, 6, 0},
             {planeSize * 400 / 192 << 8, 46080, -10240, 0, 341, 6, 0},
             {planeSize * 400 / 192 << 8, 46080, -20480, 0, 341, 6, 0},
             {planeSize * 400 / 192 << 8, 46080, -30720, 0, 341, 6, 0},
             {planeSize * 400 / 192 << 8, 30720, -30720, 0, 341, 7, 0},

             {planeSize * 480 / 192 << 8, 30720, -10240, 0, 341, 8, 0},

             {planeSize * 600 / 192 << 8, 15360, -10240, 0, 341, 6, 0},
             {planeSize * 600 / 192 << 8, 23040, -20480, 0, 341, 6, 0},
             {planeSize * 600 / 192 << 8, 15360, -30720, 0, 341, 6, 0},
             {planeSize * 600 / 192 << 8, 46080, -10240, 0, 341, 6, 0},
             {planeSize * 600 / 192 << 8, 38400, -20480, 0, 341, 6, 0},
             {planeSize * 600 / 192 << 8, 46080, -30720, 0, 341, 6, 0},

             {planeSize * 700 / 192 << 8, 15360, 81920, -341, -682, 10, 0},
             {planeSize * 710 / 192 << 8, 15360, 81920, -341, -682, 10, 0},
             {planeSize * 720 / 192 << 8, 15360, 81920, -341, -682, 10, 0},

             {planeSize * 750 / 192 << 8, 46080, 81920, 341, -682, 10, 1},
             {planeSize * 760 / 192 << 8, 46080, 81920, 341, -682, 10, 1},
             {planeSize * 770 / 192 << 8, 46080, 81920, 341, -682, 10, 1},

             {planeSize * 820 / 192 << 8, 15360, -6656, 0, 2046, 9, 0},
             {planeSize * 820 / 192 << 8, 46080, -6656, 0, 2046, 9, 0},

             {planeSize * 820 / 192 << 8, 30720, 81920, -682, -682, 10, 0},
             {planeSize * 830 / 192 << 8, 30720, 81920, 682, -682, 10, 1},
             {planeSize * 840 / 192 << 8, 30720, 81920, -682, -682, 10, 0},
             {planeSize * 850 / 192 << 8, 30720, 81920, 682, -682, 10, 1},

             {planeSize * 900 / 192 << 8, 15360, -6656, 0, 341, 6, 0},
             {planeSize * 900 / 192 << 8, 20480, -13312, 0, 341, 6, 0},
             {planeSize * 900 / 192 << 8, 46080, -6656, 0, 341, 6, 0},
             {planeSize * 900 / 192 << 8, 40960, -13312, 0, 341, 6, 0},

             {planeSize * 1080 / 192 << 8, 46080, -10240, 0, 341, 8, 0},
             {planeSize * 1100 / 192 << 8, 30720, -10240, 0, 341, 8, 0},
             {planeSize * 1120 / 192 << 8, 15360, -10240, 0, 341, 8, 0},

             {planeSize * 1150 / 192 << 8, 15360, -13312, 0, 341, 6, 0},
             {planeSize * 1150 / 192 << 8, 20480, -6656, 0, 341, 6, 0},
             {planeSize * 1150 / 192 << 8, 46080, -13312, 0, 341, 6, 0},
             {planeSize * 1150 / 192 << 8, 40960, -6656, 0, 341, 6, 0},

             {planeSize * 1200 / 192 << 8, 15360, -6656, 0, 2046, 9, 0},
             {planeSize * 1200 / 192 << 8, 46080, -6656, 0, 2046, 9, 0},

             {planeSize * 1250 / 192 << 8, 7680, -6656, 0, 2046, 9, 0},
             {planeSize * 1250 / 192 << 8, 53760, -6656, 0, 2046, 9, 0},

             {planeSize * 1400 / 192 << 8, 15360, -10240, 0, 341, 6, 0},
             {planeSize * 1400 / 192 << 8, 15360, -20480, 0, 341, 6, 0},
             {planeSize * 1400 / 192 << 8, 15360, -30720, 0, 341, 6, 0},

             {planeSize * 1440 / 192 << 8, 46080, -6656, 0, 2046, 9, 0},
             {planeSize * 1500 / 192 << 8, 46080, -10240, 0, 341, 6, 0},
             {planeSize * 1500 / 192 << 8, 46080, -20480, 0, 341, 6, 0},
             {planeSize * 1500 / 192 << 8, 46080, -30720, 0, 341, 6, 0},

             {planeSize * 1540 / 192 << 8, 15360, -6656, 0, 2046, 9, 0},

             {planeSize * 1600 / 192 << 8, 15360, -10240, 0, 341, 6, 0},
             {planeSize * 1600 / 192 << 8, 15360, -20480, 0, 341, 6, 0},
             {planeSize * 1600 / 192 << 8, 46080, -10240, 0, 341, 6, 0},
             {planeSize * 1600 / 192 << 8, 46080, -20480, 0, 341, 6, 0},

             {planeSize * 1640 / 192 << 8, 30720, -6656, 0, 2046, 9, 0},
             {planeSize * 1700 / 192 << 8, 15360, -10240, 0, 341, 6, 0},
             {planeSize * 1700 / 192 << 8, 23040, -20480, 0, 341, 6, 0},
             {planeSize * 1700 / 192 << 8, 15360, -30720, 0, 341, 6, 0},

             {planeSize * 1700 / 192 << 8, 46080, -10240, 0, 341, 6, 0},
             {planeSize * 1700 / 192 << 8, 38400, -20480, 0, 341, 6, 0},
             {planeSize * 1700 / 192 << 8, 46080, -30720, 0, 341, 6, 0},

             {planeSize * 1850 / 192 << 8, 7680, -10240, 0, 341, 8, 0},
             {planeSize * 1850 / 192 << 8, 53760, -10240, 0, 341, 8, 0},

             {planeSize * 1900 / 192 << 8, 23040, -20480, 0, 341, 6, 0},
             {planeSize * 1900 / 192 << 8, 38400, -20480, 0, 341, 6, 0},
             {planeSize * 1900 / 192 << 8, 30720, -30720, 0, 341, 6, 0},

             {planeSize * 2100 / 192 << 8, 15360, 81920, -341, -682, 10, 0},
             {planeSize * 2110 / 192 << 8, 15360, 81920, -341, -682, 10, 0},
             {planeSize * 2120 / 192 << 8, 15360, 81920, -341, -682, 10, 0},
             {planeSize * 2130 / 192 << 8, 15360, 81920, -341, -682, 10, 0},

             {planeSize * 2150 / 192 << 8, 46080, 81920, 341, -682, 10, 1},
             {planeSize * 2160 / 192 << 8, 46080, 81920, 341, -682, 10, 1},
             {planeSize * 2170 / 192 << 8, 46080, 81920, 341, -682, 10, 1},
             {planeSize * 2180 / 192 << 8, 46080, 81920, 341, -682, 10, 1},

             {planeSize * 2220 / 192 << 8, 15360, -6656, 0, 2046, 9, 0},
             {planeSize * 2220 / 192 << 8, 46080, -6656, 0, 2046, 9, 0},
             {planeSize * 2220 / 192 << 8, 30720, 81920, -682, -682, 10, 0},
             {planeSize * 2230 / 192 << 8, 30720, 81920, 682, -682, 10, 1},
             {planeSize * 2240 / 192 << 8, 30720, 81920, -682, -682, 10, 0},
             {planeSize * 2250 / 192 << 8, 30720, 81920, 682, -682, 10, 1},
             {planeSize * 2260 / 192 << 8, 30720, 81920, -682, -682, 10, 0},
             {planeSize * 2270 / 192 << 8, 30720, 81920, 682, -682, 10, 1},

             {planeSize * 2500 / 192 << 8, 30720, -10240, 0, planeStep, 11, 0}},

            {{planeSize * 100 / 192 << 8, 7680, -3840, 0, 1364, 13, 0},
             {planeSize * 100 / 192 << 8, 15360, -7680, 0, 1364, 13, 0},
             {planeSize * 100 / 192 << 8, 23040, -3840, 0, 1364, 13, 0},

             {planeSize * 190 / 192 << 8, 38400, -7680, 0, 1364, 18, 0},
             {planeSize * 210 / 192 << 8, 30720, -3840, 0, 1364, 18, 0},

             {planeSize * 300 / 192 << 8, 15360, -6656, 0, 2046, 13, 0},
             {planeSize * 300 / 192 << 8, 7680, -13312, 0, 2046, 13, 0},
             {planeSize * 300 / 192 << 8, 46080, -6656, 0, 2046, 13, 0},
             {planeSize * 300 / 192 << 8, 53760, -13312, 0, 2046, 13, 0},

             {planeSize * 400 / 192 << 8, 30720, -6656, 0, 1364, 14, 0},
             {planeSize * 480 / 192 << 8, 46080, -10240, 0, 341, 16, 0},
             {planeSize * 510 / 192 << 8, 15360, -10240, 0, 341, 16, 0},

             {planeSize * 600 / 192 << 8, 15360, -6656, 0, 2046, 13, 0},
             {planeSize * 600 / 192 << 8, 7680, -13312, 0, 2046, 13, 0},
             {planeSize * 600 / 192 << 8, 15360, -19968, 0, 2046, 13, 0},
             {planeSize * 600 / 192 << 8, 46080, -6656, 0, 2046, 13, 0},
             {planeSize * 600 / 192 << 8, 53760, -13312, 0, 2046, 13, 0},
             {planeSize * 600 / 192 << 8, 46080, -19968, 0, 2046, 13, 0},

             {planeSize * 700 / 192 << 8, -15360, 20480, 2046, -682, 15, 0},
             {planeSize * 700 / 192 << 8, -7680, 15360, 2046, -682, 15, 0},
             {planeSize * 700 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},

             {planeSize * 710 / 192 << 8, -15360, 20480, 2046, -682, 15, 0},
             {planeSize * 710 / 192 << 8, -7680, 15360, 2046, -682, 15, 0},
             {planeSize * 710 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},

             {planeSize * 720 / 192 << 8, -15360, 20480, 2046, -682, 15, 0},
             {planeSize * 720 / 192 << 8, -7680, 15360, 2046, -682, 15, 0},
             {planeSize * 720 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},

             {planeSize * 730 / 192 << 8, -15360, 20480, 2046, -682, 15, 0},
             {planeSize * 730 / 192 << 8, -7680, 15360, 2046, -682, 15, 0},
             {planeSize * 730 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},

             {planeSize * 740 / 192 << 8, -15360, 20480, 2046, -682, 15, 0},
             {planeSize * 740 / 192 << 8, -7680, 15360, 2046, -682, 15, 0},
             {planeSize * 740 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},

             {planeSize * 760 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},
             {planeSize * 760 / 192 << 8, 69120, 15360, -2046, -682, 15, 1},
             {planeSize * 760 / 192 << 8, 76800, 10240, -2046, -682, 15, 1},

             {planeSize * 770 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},
             {planeSize * 770 / 192 << 8, 69120, 15360, -2046, -682, 15, 1},
             {planeSize * 770 / 192 << 8, 76800, 10240, -2046, -682, 15, 1},

             {planeSize * 780 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},
             {planeSize * 780 / 192 << 8, 69120, 15360, -2046, -682, 15, 1},
             {planeSize * 780 / 192 << 8, 76800, 10240, -2046, -682, 15, 1},

             {planeSize * 790 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},
             {planeSize * 790 / 192 << 8, 69120, 15360, -2046, -682, 15, 1},
             {planeSize * 790 / 192 << 8, 76800, 10240, -2046, -682, 15, 1},

             {planeSize * 800 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},
             {planeSize * 800 / 192 << 8, 69120, 15360, -2046, -682, 15, 1},
             {planeSize * 800 / 192 << 8, 76800, 10240, -2046, -682, 15, 1},

             {planeSize * 800 / 192 << 8, 11520, -10240, 682, 682, 19, 0},
             {planeSize * 803 / 192 << 8, 15360, -15360, 682, 682, 19, 0},
             {planeSize * 806 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 810 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 813 / 192 << 8, 23040, -15360, 682, 682, 19, 0},
             {planeSize * 816 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 820 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 823 / 192 << 8, 30720, -15360, 682, 682, 19, 0},
             {planeSize * 826 / 192 << 8, 34560, -10240, 682, 682, 19, 0},

             {planeSize * 900 / 192 << 8, 15360, -6656, 0, 2046, 18, 0},
             {planeSize * 900 / 192 << 8, 7680, -13312, 0, 2046, 18, 0},
             {planeSize * 900 / 192 << 8, 46080, -6656, 0, 2046, 18, 0},
             {planeSize * 900 / 192 << 8, 53760, -13312, 0, 2046, 18, 0},

             {planeSize * 950 / 192 << 8, 30720, -3840, 0, 1364, 13, 0},
             {planeSize * 960 / 192 << 8, 38400, -7680, 0, 1364, 13, 0},
             {planeSize * 970 / 192 << 8, 46080, -3840, 0, 1364, 13, 0},

             {planeSize * 1000 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},
             {planeSize * 1010 / 192 << 8, 76800, 15360, -2046, -682, 15, 1},
             {planeSize * 1020 / 192 << 8, 76800, 25600, -2046, -682, 15, 1},

             {planeSize * 1000 / 192 << 8, -15360, 25600, 2046, -682, 15, 0},
             {planeSize * 1010 / 192 << 8, -7680, 15360, 2046, -682, 15, 0},
             {planeSize * 1020 / 192 << 8, -15360, 20480, 2046, -682, 15, 0},

             {planeSize * 1030 / 192 << 8, 15360, -3840, 0, 1364, 13, 0},
             {planeSize * 1040 / 192 << 8, 23040, -7680, 0, 1364, 13, 0},
             {planeSize * 1050 / 192 << 8, 30720, -3840, 0, 1364, 13, 0},

             {planeSize * 1080 / 192 << 8, 46080, -10240, 0, 341, 16, 0},
             {planeSize * 1100 / 192 << 8, 30720, -10240, 0, 341, 16, 0},
             {planeSize * 1120 / 192 << 8, 15360, -10240, 0, 341, 16, 0},

             {planeSize * 1160 / 192 << 8, 30720, -6656, 0, 2046, 18, 0},
             {planeSize * 1170 / 192 << 8, 38400, -13312, 0, 2046, 18, 0},
             {planeSize * 1180 / 192 << 8, 46080, -6656, 0, 2046, 18, 0},

             {planeSize * 1200 / 192 << 8, 11520, -10240, 682, 682, 19, 0},
             {planeSize * 1202 / 192 << 8, 15360, -15360, 682, 682, 19, 0},
             {planeSize * 1204 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 1210 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 1212 / 192 << 8, 23040, -15360, 682, 682, 19, 0},
             {planeSize * 1214 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 1220 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 1222 / 192 << 8, 30720, -15360, 682, 682, 19, 0},

             {planeSize * 1224 / 192 << 8, 34560, -10240, 682, 682, 19, 0},
             {planeSize * 1230 / 192 << 8, 34560, -10240, 682, 682, 19, 0},
             {planeSize * 1232 / 192 << 8, 38400, -15360, 682, 682, 19, 0},
             {planeSize * 1234 / 192 << 8, 42240, -10240, 682, 682, 19, 0},

             {planeSize * 1300 / 192 << 8, 49920, -10240, -682, 682, 19, 1},
             {planeSize * 1302 / 192 << 8, 46080, -15360, -682, 682, 19, 1},
             {planeSize * 1304 / 192 << 8, 42240, -10240, -682, 682, 19, 1},

             {planeSize * 1310 / 192 << 8, 42240, -10240, -682, 682, 19, 1},
             {planeSize * 1312 / 192 << 8, 38400, -15360, -682, 682, 19, 1},
             {planeSize * 1314 / 192 << 8, 34560, -10240, -682, 682, 19, 1},

             {planeSize * 1320 / 192 << 8, 34560, -10240, -682, 682, 19, 1},
             {planeSize * 1322 / 192 << 8, 30720, -15360, -682, 682, 19, 1},
             {planeSize * 1324 / 192 << 8, 26880, -10240, -682, 682, 19, 1},

             {planeSize * 1330 / 192 << 8, 26880, -10240, -682, 682, 19, 1},
             {planeSize * 1332 / 192 << 8, 23040, -15360, -682, 682, 19, 1},
             {planeSize * 1334 / 192 << 8, 19200, -10240, -682, 682, 19, 1},

             {planeSize * 1400 / 192 << 8, 61440, -10240, 682, 682, 19, 0},
             {planeSize * 1400 / 192 << 8, 0, -10240, -682, 682, 19, 1},

             {planeSize * 1402 / 192 << 8, 57600, -15360, 682, 682, 19, 0},
             {planeSize * 1402 / 192 << 8, 3840, -15360, -682, 682, 19, 1},

             {planeSize * 1410 / 192 << 8, 53760, -10240, 682, 682, 19, 0},
             {planeSize * 1410 / 192 << 8, 7680, -10240, -682, 682, 19, 1},

             {planeSize * 1412 / 192 << 8, 49920, -15360, 682, 682, 19, 0},
             {planeSize * 1412 / 192 << 8, 11520, -15360, -682, 682, 19, 1},

             {planeSize * 1420 / 192 << 8, 46080, -10240, 682, 682, 19, 0},
             {planeSize * 1420 / 192 << 8, 15360, -10240, -682, 682, 19, 1},

             {planeSize * 1422 / 192 << 8, 42240, -15360, 682, 682, 19, 0},
             {planeSize * 1422 / 192 << 8, 19200, -15360, -682, 682, 19, 1},

             {planeSize * 1480 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},
             {planeSize * 1490 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1500 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},
             {planeSize * 1510 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1520 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},
             {planeSize * 1530 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1540 / 192 << 8, -15360, 10240, 2046, -682, 15, 0},
             {planeSize * 1550 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1580 / 192 << 8, 15360, -7680, 0, 1364, 18, 0},
             {planeSize * 1580 / 192 << 8, 30720, -3840, 0, 1364, 18, 0},
             {planeSize * 1580 / 192 << 8, 46080, -7680, 0, 1364, 18, 0},

             {planeSize * 1600 / 192 << 8, -15360, 30720, 2046, -682, 15, 0},
             {planeSize * 1610 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1620 / 192 << 8, -15360, 30720, 2046, -682, 15, 0},
             {planeSize * 1630 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1640 / 192 << 8, -15360, 30720, 2046, -682, 15, 0},
             {planeSize * 1650 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1660 / 192 << 8, -15360, 30720, 2046, -682, 15, 0},
             {planeSize * 1670 / 192 << 8, 76800, 20480, -2046, -682, 15, 1},

             {planeSize * 1700 / 192 << 8, 38400, -3840, 0, 1364, 13, 0},
             {planeSize * 1700 / 192 << 8, 46080, -7680, 0, 1364, 13, 0},
             {planeSize * 1700 / 192 << 8, 53760, -3840, 0, 1364, 13, 0},

             {planeSize * 1700 / 192 << 8, 11520, -10240, 682, 682, 19, 0},
             {planeSize * 1702 / 192 << 8, 15360, -15360, 682, 682, 19, 0},
             {planeSize * 1704 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 1710 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 1712 / 192 << 8, 23040, -15360, 682, 682, 19, 0},
             {planeSize * 1714 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 1720 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 1722 / 192 << 8, 30720, -15360, 682, 682, 19, 0},

             {planeSize * 1724 / 192 << 8, 34560, -10240, 682, 682, 19, 0},
             {planeSize * 1730 / 192 << 8, 34560, -10240, 682, 682, 19, 0},
             {planeSize * 1732 / 192 << 8, 38400, -15360, 682, 682, 19, 0},
             {planeSize * 1734 / 192 << 8, 42240, -10240, 682, 682, 19, 0},

             {planeSize * 1800 / 192 << 8, 15360, -10240, 0, 341, 16, 0},
             {planeSize * 1800 / 192 << 8, 49920, -10240, -682, 682, 19, 1},
             {planeSize * 1802 / 192 << 8, 46080, -15360, -682, 682, 19, 1},
             {planeSize * 1804 / 192 << 8, 42240, -10240, -682, 682, 19, 1},
             {planeSize * 1810 / 192 << 8, 42240, -10240, -682, 682, 19, 1},
             {planeSize * 1812 / 192 << 8, 38400, -15360, -682, 682, 19, 1},
             {planeSize * 1814 / 192 << 8, 34560, -10240, -682, 682, 19, 1},
             {planeSize * 1820 / 192 << 8, 34560, -10240, -682, 682, 19, 1},
             {planeSize * 1822 / 192 << 8, 30720, -15360, -682, 682, 19, 1},
             {planeSize * 1824 / 192 << 8, 26880, -10240, -682, 682, 19, 1},
             {planeSize * 1830 / 192 << 8, 26880, -10240, -682, 682, 19, 1},
             {planeSize * 1832 / 192 << 8, 23040, -15360, -682, 682, 19, 1},
             {planeSize * 1834 / 192 << 8, 19200, -10240, -682, 682, 19, 1},

             {planeSize * 1910 / 192 << 8, 30720, -10240, 0, 341, 16, 0},
             {planeSize * 1910 / 192 << 8, 49920, -10240, -682, 682, 19, 1},
             {planeSize * 1912 / 192 << 8, 46080, -15360, -682, 682, 19, 1},
             {planeSize * 1914 / 192 << 8, 42240, -10240, -682, 682, 19, 1},
             {planeSize * 1920 / 192 << 8, 42240, -10240, -682, 682, 19, 1},
             {planeSize * 1922 / 192 << 8, 38400, -15360, -682, 682, 19, 1},
             {planeSize * 1924 / 192 << 8, 34560, -10240, -682, 682, 19, 1},
             {planeSize * 1930 / 192 << 8, 34560, -10240, -682, 682, 19, 1},
             {planeSize * 1932 / 192 << 8, 30720, -15360, -682, 682, 19, 1},
             {planeSize * 1934 / 192 << 8, 26880, -10240, -682, 682, 19, 1},
             {planeSize * 1940 / 192 << 8, 26880, -10240, -682, 682, 19, 1},
             {planeSize * 1942 / 192 << 8, 23040, -15360, -682, 682, 19, 1},
             {planeSize * 1944 / 192 << 8, 19200, -10240, -682, 682, 19, 1},

             {planeSize * 2000 / 192 << 8, 30720, -10240, 0, 341, 16, 0},

             {planeSize * 2040 / 192 << 8, 11520, -10240, 682, 682, 19, 0},
             {planeSize * 2042 / 192 << 8, 15360, -15360, 682, 682, 19, 0},
             {planeSize * 2044 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 2050 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 2052 / 192 << 8, 23040, -15360, 682, 682, 19, 0},
             {planeSize * 2054 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 2060 / 192 << 8, 26880, -10240, 682, 682, 19, 0},
             {planeSize * 2062 / 192 << 8, 30720, -15360, 682, 682, 19, 0},
             {planeSize * 2064 / 192 << 8, 34560, -10240, 682, 682, 19, 0},

             {planeSize * 2080 / 192 << 8, 15360, -7680, 0, 1364, 18, 0},
             {planeSize * 2080 / 192 << 8, 30720, -3840, 0, 1364, 18, 0},
             {planeSize * 2080 / 192 << 8, 46080, -7680, 0, 1364, 18, 0},

             {planeSize * 2090 / 192 << 8, 34560, -10240, 682, 682, 19, 0},
             {planeSize * 2092 / 192 << 8, 38400, -15360, 682, 682, 19, 0},
             {planeSize * 2094 / 192 << 8, 42240, -10240, 682, 682, 19, 0},

             {planeSize * 2120 / 192 << 8, 46080, -10240, 0, 1023, 17, 0},

             {planeSize * 2150 / 192 << 8, 15360, -10240, 0, 1023, 17, 0},

             {planeSize * 2280 / 192 << 8, 46080, -10240, 0, 1023, 17, 0},
             {planeSize * 2280 / 192 << 8, 15360, -10240, 0, 1023, 17, 0},

             {planeSize * 2320 / 192 << 8, 30720, -10240, 0, 1023, 17, 0},

             {planeSize * 2380 / 192 << 8, 11520, -10240, 682, 682, 19, 0},
             {planeSize * 2382 / 192 << 8, 15360, -15360, 682, 682, 19, 0},
             {planeSize * 2384 / 192 << 8, 19200, -10240, 682, 682, 19, 0},

             {planeSize * 2420 / 192 << 8, 19200, -10240, 682, 682, 19, 0},
             {planeSize * 2422 / 192 << 8, 23040, -15360, 682, 682, 19, 0},
             {planeSize * 2424 / 192 << 8, 26880, -10240, 682, 682, 19, 0},

             {planeSize * 2490 / 192 << 8, 53760, -10240, 0, 1023, 17, 0},
             {planeSize * 2490 / 192 << 8, 7680, -10240, 0, 1023, 17, 0},
             {planeSize * 2490 / 192 << 8, 30720, -5120, 0, 1023, 17, 0},

             {planeSize * 2580 / 192 << 8, 30720, -10240, 0, planeStep, 20, 0}}
    };

    /**
     * Row i equals the last row of spawnTables[i] in columns 1 to 6, sharing the planeStep and the
     * 5, 11 and 20 values. Only column 0 differs, fixed here at k = 400: planeSize 48 gives 48 *
     * 400 / 192 = 100, and 100 << 8 = 25600. Editing a list's final row without this table, or the
     * reverse, breaks that match.
     */
    static final int[][] bossSpawnRows = new int[][]{{planeSize * 400 / 192 << 8, 30720, -10240, 0, planeStep, 5, 0},
            {planeSize * 400 / 192 << 8, 30720, -10240, 0, planeStep, 11, 0},
            {planeSize * 400 / 192 << 8, 30720, -10240, 0, planeStep, 20, 0}
    };

    /**
     * Three entries, the same count as sizeTable and as spawnTables's lists.
     */
    static final String[] stageNames = { "MANGALA", "SAN", "GATSU" };
    /**
     * Three rising values, 132, 161 and 195, one per index 0 to 2.
     */
    static final int[] stageIconSprites = { 132, 161, 195 };

    /**
     * Indexed by level, plane and dialog line. Entry [0] of a line is an index into Main.texts.
     */
    /**
     * Shaped [3][3][2 or 3][2] as shorts. The first value of each pair runs from 77 to 95. The
     * second value is 1 only on the last pair of every inner group and 0 on the pairs before it.
     * In the second block, the last two groups both open with 87 and differ only in their closing
     * pair.
     */
    static final short[][][][] dialogueScripts = {
            {   { {77, 0}  ,{78, 0}   ,{79, 1}  },
                    { {80, 0}  ,{81, 1} },
                    { {82, 0}  ,{83, 1} } },

            {   { {84, 0}  ,{85, 0}   ,{86, 1}  },
                    { {87, 0}  ,{88, 1} },
                    { {87, 0}  ,{89, 1} } },

            {   { {90, 0}  ,{91, 1}  },
                    { {92, 0}  ,{93, 1} },
                    { {94, 0}  ,{95, 1} } }
    };

    /**
     * Indexed by screen size and then by row; each colour paints one pixel row of the boss bar, so
     * the bar's pixel height is bossBarColorRows.
     */
    /**
     * Three rows of 11, 16 and 22 entries, one row per resolution index. barSegments and barHeight
     * take their size from the row selected by Main.resolutionIndex. Longer rows mostly repeat
     * neighbouring values in runs, so lengthening a row changes barHeight too.
     */
    static final int [][] barColors = {
            { -216064, -467968, -197452, -467968, -216064, -236544, -1036288, -4194304, -9437184, -9437184, -4194304 },
            { -216064, -467968, -467968, -197452, -467968, -467968, -216064, -236544, -236544, -1036288, -4194304, -4194304, -9437184, -9437184, -6291456, -4194304 },
            { -216064, -216064, -467968, -467968, -197452, -197452, -467968, -467968, -216064, -216064, -236544, -236544, -1036288, -1572864, -4194304, -4194304, -9437184, -9437184, -9437184, -8388608, -6291456, -4194304 }
    };

    /**
     * Equals the length of the current resolution's barColors row: 11, 16 or 22.
     */
    static final int bossBarColorRows = barColors[Main.resolutionIndex].length;
    /**
     * Screen width minus Game.hudMargin. If the margin ever exceeded the width, this would go
     * negative and so would the halving in barX.
     */
    static final int bossBarMaxWidth = Game.screenWidth - Game.hudMargin;
    /**
     * The same expression as barSegments, so the two are always equal; at resolution index 1 both
     * are 16.
     */
    static final int bossBarHeight = barColors[Main.resolutionIndex].length;
    /**
     * Subtracts half of barWidth, halved with >> 1, so the bar's midpoint lands on Game.centerX.
     * For an odd width the extra pixel falls on the right: barWidth 201 with centerX 120 gives 120
     * - 100 = 20.
     */
    static final int bossBarX = Game.centerX - (bossBarMaxWidth >> 1);
    /**
     * Adds a 1/64 share of the screen height below hudIconY, with integer division: a 320-pixel
     * height adds 5, and heights under 64 add nothing.
     */
    static final int bossBarY = hudIconY + Game.screenHeight / 64;

    /**
     * Drawn at posX plus and minus this value, so the two side copies sit symmetrically about the
     * body.
     */
    // Side offset of paired effect sprites
    /**
     * Scales 2 units from a 240-wide reference: width 240 gives 2, 360 gives 3, and 176 gives 352
     * / 240 = 1. Widths under 120 give 0 because the division truncates.
     */
    final static int scaleUnit = Game.screenWidth * 2 / 240;

    /**
     * One row per player shot, live while the same index of shotActive is set; column 7
     * selects how updateShots moves it.
     */
    /**
     * Columns used here: [0] shot type, [1] x, [2] y or beam end, [5] a counter that a type 0 beam
     * must bring to 15, and [7] mode: 0 for a projectile that is removed on hit, 1 for a beam that
     * stays live.
     */
    // Weapon and scenery effects
    /**
     * 50 rows of 8 ints, all zero until written.
     */
    static int[][] shots = new int[50][8];

    /**
     * One flag per shot slot; drawShots reads the first 50.
     */
    /**
     * 50 flags, all false at start, the same count as shots has rows.
     */
    static boolean[] shotActive = new boolean[50];

    /**
     * Colours indexed [shot type][shade]. Rows used by the tornado need index 3, and rows used by
     * the pillar need indexes up to 4.
     */
    /**
     * Three rows of 6 ints, and each row begins with -1.
     */
    static final int[][] bgPalettes = { { -1, -1127169, -5601025, -8956417, -12311860, -16777063 },
                                        { -1, -4456500, -10031446, -13386872, -16742315, -16755422 },
                                        { -1, -222, -35055, -61184, -10092544, -13434880 } };

    // damage by shot type, shot mode and weapon level
    /**
     * Shaped [3][2][5]. Only the second and third blocks differ in their first inner row; the
     * first block's first row is identical to the second block's.
     */
    static final int[][][] shotDamage = {  { {6, 8, 7, 8, 7}, {4, 5, 6, 7, 8} },
                                             { {6, 8, 7, 8, 7}, {6, 7, 8, 9, 10} },
                                             { {8, 9, 10, 12, 10}, {8, 9, 10, 11, 12} } };

    // half width by shot type, shot mode and weapon level
    /**
     * Shaped [3][2][5] like frameTimings, and every value is shifted left by 4. For example 16 <<
     * 4 = 256 and 288 << 4 = 4608, so all entries are multiples of 256. The first block's second
     * row is a constant 256. The third block's first row repeats 80 << 4 in its last two slots.
     */
    static final int[][][] shotWidths = {  { { 16 << 4, 32 << 4, 48 << 4, 64 << 4, 80 << 4},
                                             { 16 << 4, 16 << 4, 16 << 4, 16 << 4, 16 << 4} },

                                             { { 96 << 4, 112 << 4, 128 << 4, 144 << 4, 160 << 4 },
                                               { 160 << 4, 192 << 4, 224 << 4, 256 << 4, 288 << 4 } },

                                             { { 16 << 4, 32 << 4, 64 << 4, 80 << 4, 80 << 4 },
                                               { 128 << 4, 160 << 4, 192 << 4, 224 << 4, 256 << 4 } } };

    /**
     * Jitter values added, doubled, to each tornado segment's x position.
     */
    /**
     * Thirty entries forming one wave. It rises from 0 to the screen width / 28 peak and back to
     * 0, then mirrors the same magnitudes with negative signs, so a full pass sums to zero. At
     * width 240 the positive half is 0, 2, 3, 4, 6, 7, 8, 8, 8, 8, 7, 6, 4, 3, 2 before the 0 at
     * index 15. Every divisor is integer division, so narrow screens flatten the small steps to 0.
     */
    static final int[] shakeOffsets =  { 0, Game.screenWidth / 100, Game.screenWidth / 80, Game.screenWidth / 60, Game.screenWidth / 40, Game.screenWidth / 34, Game.screenWidth / 30, Game.screenWidth / 28, Game.screenWidth / 28, Game.screenWidth / 30,
                                       Game.screenWidth / 34, Game.screenWidth / 40, Game.screenWidth / 60, Game.screenWidth / 80, Game.screenWidth / 100, 0,
                                               -(Game.screenWidth / 100), -(Game.screenWidth / 80), -(Game.screenWidth / 60), -(Game.screenWidth / 40), -(Game.screenWidth / 34), -(Game.screenWidth / 30), -(Game.screenWidth / 28), -(Game.screenWidth / 28), -(Game.screenWidth / 30),
                                               -(Game.screenWidth / 34), -(Game.screenWidth / 40), -(Game.screenWidth / 60), -(Game.screenWidth / 80), -(Game.screenWidth / 100) };

    /**
     * Modulus for indexing shakeOffsets, so it must not exceed that array's length.
     */
    /**
     * 30, the length of shakeOffsets, so valid indexes run from 0 to 29.
     */
    static final int shakeCount = shakeOffsets.length;
    // Height of one tornado segment
    /**
     * A twentieth of the screen height, truncated: 320 gives 16, and heights under 20 give 0.
     */
    static final int   gravityStep = Game.screenHeight / 20;

    // Bar width
    // Bar offset
    // Bar spacing
    /**
     * Each of the three values divides scaleX's result by 10 and then clamps it to at least 1, so
     * a scaled result under 10 still yields a 1-pixel size rather than 0. scaleX runs during class
     * initialization, so any static field it reads that is declared below this line still holds
     * its default value at that moment.
     */
    static final int stripeWidth = Math.max(1, scaleX(15)/10),
            stepSize = Math.max(1, scaleX(20)/10),
            stepSpacing = Math.max(1, scaleX(40)/10);

    /**
     * Per-effect rows; when a boss dies, column 5 of all 128 rows is zeroed.
     */
    /**
     * Columns used here: [0] shape kind (0 triangle, 1 oval), [1] x, [2] y, [5] a counter that
     * makes live bullets pulse and exploding ones grow.
     */
    // Effect state [index]:
    //   1=posX(<<8), 2=posY(<<8), 3=velX, 4=velY, 5=age
    /**
     * 128 rows of 6 ints. effectOffsets, particleAngles, effectActive and effectFading also have
     * 128 entries, so one index in 0 to 127 reaches all five arrays.
     */
    static int[][] effectData = new int[128][6];
    /**
     * Per bullet, three x,y vertex offsets that are added to the bullet's screen position to draw
     * its triangle.
     */
    /**
     * Same shape as effectData, 128 by 6, and starts zeroed.
     */
    static int[][] effectOffsets = new int[128][6];
    /**
     * 128 doubles, all 0.0 at start.
     */
    static double[] particleAngles = new double[128];

    /**
     * Set true for all 128 effects when a boss type dies.
     */
    /**
     * An exploding bullet is drawn as a fading burst and is skipped by the player hit test.
     */
    /**
     * One flag per effect slot; updateEnemyBullets scans 128 slots.
     */
    // stationary effects that expire by age
    /**
     * Two flag arrays of 128, both all false at start.
     */
    static boolean[] effectActive = new boolean[128],
            effectFading = new boolean[128];

    /**
     * Four pairs of ints; every entry is negative, so each has its top bit set.
     */
    final static int[][] bulletColors = { { -8739, -56798 }, { -8722, -65400 }, { -8705, -1179410 }, { -1122817, -7864065 } };

    /**
     * Also the divisor for the explosion alpha, so the explosion code expects the counter in [5]
     * to stay between 0 and bulletSize.
     */
    /**
     * Age, in update ticks, at which a fading effect is removed.
     */
    /**
     * effectBaseSize is a quarter of column 3 of spriteData entry 93's neighbour, entry 103, for
     * the current resolution, shifted right by 2. effectRingSize is half of that again, an eighth
     * of the sprite value: 40 gives 10 and then 5. A sprite value under 4 makes both 0, since
     * there is no clamp here.
     */
    static final int   effectBaseSize = Game.spriteData[Main.resolutionIndex][103][3] >> 2,
            bulletCoreSize = effectBaseSize >> 1;

    /**
     * Not final and starts at 1, so any writer changes the value every later reader sees.
     */
    static int curRadius = 1;

    /**
     * Three slots; columns: [0] x, [1] y, [2] and [3] velocity, [4] item type, [5] phase (0
     * floating, 1 attracted, 2 collected), [6] timer for the current phase.
     */
    /**
     * Three rows of 7 ints, paired by index with itemActive's three flags.
     */
    static int[][] items = new int[3][7];
    /**
     * Three flags, all false at start.
     */
    static boolean[] itemActive = new boolean[3];

    /**
     * Type handed to spawnItem when an enemy of type 1, 7 or 14 dies.
     */
    /**
     * These four look like constants, but none is final, so an assignment anywhere in the package
     * changes them for every reader. They start at 0, 1, 2 and 3.
     */
    static int itemTypeLife = 0,
            itemTypeWeapon = 1,
            itemTypeSpecial = 2,
            itemTypeScore = 3;

    /**
     * Explosion particle rows, 32 in use, paired with particleActive by addExplosionParticle.
     */
    /**
     * Columns: [0] and [1] position, [2] and [3] velocity, [4] age, [5] start size, [6] current
     * size, [7] colour, [8] delay frames before it starts, [9] 0 to derive the colour from the
     * age.
     */
    /**
     * 32 rows of 10 ints. particleActive has the same 32 entries, so an index in 0 to 31 reaches
     * both.
     */
    static int[][] particles = new int[32][10];
    /**
     * 32 flags, all false until set.
     */
    static boolean[] particleActive = new boolean[32];

    /**
     * Lower bound of the random fifth argument for the debris spawned during boss break phases.
     */
    /**
     * Upper bound of that same random range.
     */
    /**
     * When a death drop's column 3 equals this and its column 6 is 0, sound 6 plays instead of
     * sound 7.
     */
    /**
     * Each radius scales a figure from a 240-wide reference as width * n / 240, multiplying first
     * and truncating. At width 320, sparkRadius is 6400 / 240 = 26 and dustRadius is 20.
     * sparkRadiusLarge uses the same formula as puffRadiusLarge and shockRadius, so all three are always
     * equal. Each large variant is twice its partner: dust 15 to 30, puff 30 to 60, blast 40 to 90
     * excepted, shock 60 to 120.
     */
    final static int dustRadius = Game.screenWidth * 15 / 240,
            dustRadiusLarge = Game.screenWidth * 30 / 240,
            puffRadius = Game.screenWidth * 30 / 240,
            puffRadiusLarge = Game.screenWidth * 60 / 240,
            sparkRadius = Game.screenWidth * 20 / 240,
            sparkRadiusLarge = Game.screenWidth * 60 / 240,
            blastRadius = Game.screenWidth * 40 / 240,
            blastRadiusLarge = Game.screenWidth * 90 / 240,
            shockRadius = Game.screenWidth * 60 / 240,
            shockRadiusLarge = Game.screenWidth * 120 / 240;

        /**
         * Rows are chosen by animTable column 7: [0] position spread; [1] velocity spread; [2] and [3]
         * the random range for the fifth addExplosionParticle argument; [4] item count; [5] a step
         * multiplied by the item index; [6] the last argument, which also selects the sound.
         */
        /**
         * Five rows of 7 ints. Column 0 grows from 1000 to 2000 and column 1 from 2 to 8. Columns
         * 2 and 3 take the width-scaled radii above, so this table depends on Game.screenWidth at
         * class initialization. Column 6 alternates between 0 and 1, and the last row is 0.
         */
        static final int[][] dropTable = {
            { 1000, 2, sparkRadius, sparkRadiusLarge, 8, 1, 0 },
            { 1000, 2, dustRadius, dustRadiusLarge, 8, 1, 1 },
            { 1500, 4, blastRadius, blastRadiusLarge, 12, 2, 0 },
            { 1500, 4, puffRadius, puffRadiusLarge, 12, 2, 1 },
            { 2000, 8, shockRadius, shockRadiusLarge, 12, 2, 0 }

    };

    /**
     * Player shot rows: columns 0 to 3 position and velocity, 4 damage, 5 time; 16 slots.
     */
    /**
     * Columns: [0] and [1] position, [2] and [3] velocity, [4] sprite, and [5], a value passed to
     * drawSprite that falls by 10 per update.
     */
    /**
     * 16 rows of 6 ints, matched in count by shotUsed's 16 flags.
     */
    static int[][] shotData = new int[16][6];
    /**
     * 16 flags, all false at start.
     */
    static boolean[] shotUsed = new boolean[16];

    /**
     * Burst rows, 24 slots, paired with burstUsed.
     */
    /**
     * Columns: [0] and [1] position, [2] age, [3] points shown, [4] alpha.
     */
    /**
     * 24 rows of 5 ints, matched in count by burstUsed.
     */
    static int[][] scorePopups = new int[24][5];
    /**
     * 24 flags, all false until set.
     */
    static boolean[]	scorePopupActive = new boolean[24];


/*
 * Runs one frame of an in-game session. A pause or quit menu takes input first while it is open.
 * Otherwise a state switch handles the story dialog, the result tally and game over, and the play
 * states go on to level scrolling, ship death and respawn, touch or key steering, cannon and
 * charge fire, the charge trail, the sub-updates, combo decay and the pause key. Bonus lives and
 * the best score are checked on every frame with no menu open. All of this reads and writes the
 * static fields below, so each frame's results carry into the next.
 */
    // state of the player's plane, selects how it is drawn
    // 4 means the player ship has been destroyed
    /**
     * Ship state: 0 level, 1 moving left, 2 moving right, 3 firing the special weapon, 4
     * destroyed, 5 flying back in after a respawn.
     */
    static int playerState;
    // fixed-point animation timer (8 fractional bits)
    /**
     * Gains 170 per frame, so playerTimer >> 8 counts in steps of 256/170 frames. For example,
     * reaching 20 takes 31 frames.
     */
    static int playerTimer;
    /**
     * Beam strength: sets how many glow passes are drawn, the core thickness and the flash alpha.
     */
    /**
     * Cannon level. The fire switches handle 0 to 4, and the cheat key wraps it with % 5.
     */
    static int weaponLevel;
    /**
     * Weapon icons are sprite 93 plus weaponIndex, and the pause screen looks up its name through
     * MenuScreen.weaponNameIds[weaponIndex].
     */
    // selected plane, also picks the palette in bgPalettes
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
    /**
     * Target x in the same fixed-point units as enemy x; it is compared directly with
     * enemyData[i][1] for facing and for the nearest-enemy searches.
     */
    // fixed-point position of the player's plane
    // player position in 24.8 fixed point
    /**
     * Beam and tornado anchor, in 1/256-pixel units like the slot positions.
     */
    static int playerX;
    /**
     * Target y in enemy fixed-point units; type 10 changes phase once y - 341 falls below it, and
     * lockIndex measures distance from it.
     */
    static int playerY;
    /**
     * Position before this frame's move, used to spread the full-charge trail along the path.
     */
    static int prevPlayerX;
    static int prevPlayerY;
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
     * Running total; every kill and every boss phase break adds the type's base value scaled by
     * combo.
     */
    static int score;
    static int bestScore;
    static int lives;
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
    /**
     * Both bonuses move into score 100 per frame during results. Each +100 to score is paired with
     * −100 here, and the remainder is then added, so score gains exactly the starting bonus.
     */
    static int killBonus;
    static int survivalBonus;
    static int maxComboRate;
    /**
     * Set back to 0 on every hit in checkCollisions.
     */
    static int comboTimer;
    /**
     * Frames the special weapon has been held. The special shot spawns only when it equals 1.
     */
    static int chargeTimer;
    /**
     * 46080 means full: the gauge is hidden at or above it and its fill is specialEnergy/46080 of
     * the bar; below 15360, a third, an active special makes it flash.
     */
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
     * Any non-zero value selects the pause screen in renderFrame, whatever Main.state is.
     */
    /**
     * 0 means no menu, 1 the pause list, 2 the quit confirmation. menuChanged and pendingMenuType
     * are consumed together at the top of update.
     */
    static int menuType;
    static int pendingMenuType;
    static boolean menuChanged;
    static byte[][] menuItems;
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
    static final int topButtonTextY = topButtonY + (menuButtonHeight >> 1) - MenuScreen.textOffset;
    static final int bottomButtonTextY = bottomButtonY + (menuButtonHeight >> 1) - MenuScreen.textOffset;
    /**
     * Text ids of the pause items. Entry 2 is copied into the list only when vibration is
     * supported.
     */
    static final byte[][] pauseMenuItems = {{20}, {11, 10}, {15, 16}, {19}};
    static final byte[][] quitMenuItems = {{8}, {7}};
    /**
     * Scroll step per frame. For example, a plane 24 pixels tall gives 24 * 170 / 192 = 21.
     */
    static final int scrollSpeed = planeSize * 170 / 192;
    static final int[][] animFrameIds = {{85, 86}, {87, 88}, {89, 90}};
    static final int[] speeds = {planeSize * 12, planeSize * 14,
            planeSize * 16};
    /**
     * Used for scrollLimit in mode 2; every stage gets the same value.
     */
    static final int[] bossRushStageLengths = {planeSize * 2, planeSize * 2,
            planeSize * 2};
    /**
     * Base frame id per selectable plane; drawShip adds 1 or 2 for alternate body frames and 3 to
     * 18 for the cycling frames.
     */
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
     * Direction from (x, y) to the ship in degrees, between −180 and 180, where 0 points along +x.
     * The constant is pi widened from float.
     */
    static double angleToTarget(int x, int y) {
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
    static int spawnObject(int type, int x, int y, int speedX, int speedY, int param) {
        // Type flag 0 scans downward from slot 23 and other flags scan upward from slot 0, so the
        // two groups fill the pool from opposite ends.
        int result = -1;
        int slot;
        if (animTable[type][8] == 0) {
            slot = 23;
            while (true) {
                if (slot < 0) {
                    slot = -1;
                    break;
                }
                if (!objectActive[slot]) {
                    break;
                }
                slot--;
            }
        } else {
            slot = 0;
            while (true) {
                if (slot < 24) {
                    if (objectActive[slot]) {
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
            enemyData[slot][1] = x;
            enemyData[slot][2] = y;
            enemyData[slot][3] = speedX;
            enemyData[slot][4] = speedY;
            enemyData[slot][7] = 0;
            enemyData[slot][5] = 0;
            enemyData[slot][6] = 0;
            enemyData[slot][0] = type;
            enemyData[slot][8] = animTable[type][4];
            enemyData[slot][9] = animTable[type][6];
            enemyData[slot][11] = param;
            objectScales[slot][0] = typeScales[type];
            objectAirborne[slot] = animTable[type][8] == 1;
            objectTargetable[slot] = true;
            objectActive[slot] = true;
            result = slot;
        }
        return result;
    }

    static void update() {
        MenuScreen.computeInverseColor();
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
                SelectionMenu.setup(Main.texts, menuItems, (byte) -1, MenuScreen.startX, menuCenterY, 0, lastItem + 1, 12, 1, 1, 0, 0,
                        MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = true;
                // Option row 1 is sound. The vibration row stores 0 for on and 1 for off, the
                // reverse of the sound row.
                SelectionMenu.selections[1] = (byte) (SndManager.enabled ? 1 : 0);
                if (Game.vibrationSupported) {
                    SelectionMenu.setValue(2, Game.vibrationEnabled ? 0 : 1);
                }
            } else if (menuType == 2) {
                SelectionMenu.setup(Main.texts, quitMenuItems, (byte) 21, MenuScreen.startX, menuCenterY, 0, quitMenuItems.length, 12,
                        1, 1, 0, 0, MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = false;
            }
        }
        if (menuType != 0) {
            // Main.stateTimer goes down by one on each frame a menu is shown.
            Main.stateTimer--;
            // The back key or right soft key closes either menu straight back to play with a click
            // sound. Otherwise the list handles the input.
            if (!Game.isKeyPressed((byte) 4, true) && !Game.isSoftKeyPressed(1)) {
                SelectionMenu.update();
                if (SelectionMenu.finished) {
                    switch (menuType) {
                        case 1:
                            // In the pause list the first row resumes play and the last row opens
                            // the quit confirmation. The rows between are options, handled through
                            // optionChanged.
                            if (SelectionMenu.selectedIndex == 0) {
                                setPending(0);
                                Main.instance.setSoftKeys(1);
                            }
                            if (SelectionMenu.selectedIndex == SelectionMenu.itemCount - 1) {
                                setPending(2);
                                Main.instance.setSoftKeys(1);
                            }
                            break;
                        case 2:
                            // In the quit confirmation, row 0 returns to the pause list. Row 1
                            // stores the score, in slot selectedMission + 1 for mode 1, slot 4 for
                            // mode 2 and slot 0 otherwise, and then switches to state 4.
                            if (SelectionMenu.selectedIndex == 0) {
                                setPending(1);
                            }
                            if (SelectionMenu.selectedIndex == 1) {
                                Main.instance.setSoftKeys(0);
                                if (spawnCount == 1) {
                                    insertScore(MenuScreen.selectedStage + 1, score);
                                } else if (spawnCount == 2) {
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
                } else if (SelectionMenu.valueChanged) {
                    // Toggling sound applies the setting and restarts the music for this level,
                    // numbered from 1.
                    if (SelectionMenu.selectedIndex == 1) {
                        SndManager.enabled = SelectionMenu.selections[SelectionMenu.selectedIndex] != 0;
                        SndManager.stopMusic();
                        SndManager.playMusic((byte) (stage + 1));
                    }
                    if (Game.vibrationSupported) {
                        // The vibration row is second to last, just above quit. Any option change
                        // while vibration is on gives a 300 vibration as feedback.
                        if (SelectionMenu.selectedIndex == SelectionMenu.itemCount - 2) {
                            Game.vibrationEnabled = SelectionMenu.selections[SelectionMenu.itemCount - 2] == 0;
                        }
                        if (Game.vibrationEnabled) {
                            Game.vibrate(300);
                        }
                    }
                }
            } else {
                SndManager.playSound(2, false);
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
                        if (dialogueTicks > Main.texts[dialogueScripts[stage][MenuScreen.selectedSlot][dialogueLine][0]].length() >> 1) {
                            // After the last line of the plane's dialog, the state moves to 24.
                            if (dialogueLine < dialogueScripts[stage][MenuScreen.selectedSlot].length - 1) {
                                dialogueTicks = 0;
                                dialogueLine++;
                                break;
                            }
                            Main.setState(24);
                            break;
                        }
                        dialogueTicks = Main.texts[dialogueScripts[stage][MenuScreen.selectedSlot][dialogueLine][0]].length() >> 1;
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
                            if (healthBars[0] <= 0) {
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
                                if (spawnCount == 1) {
                                    insertScore(MenuScreen.selectedStage + 1, score);
                                    Main.setState(4);
                                } else if (stage >= 2) {
                                    insertScore(spawnCount == 2 ? 4 : 0, score);
                                    Main.setState(spawnCount == 0 ? 15 : 4);
                                } else {
                                    Main.setState(20);
                                }
                            }
                        }
                        // Each bar starts draining once Main.stateTimer − 30 passes five times its
                        // index, so the bars start 5 frames apart. Each frame removes a tenth plus
                        // one, so 100 becomes 89 then 80, and the +1 still drains values below 10.
                        if (resultPhase >= 1) {
                            for (int index = 0; index < healthBars.length; index++) {
                                if (Main.stateTimer - 30 > index * 5 && healthBars[index] > 0) {
                                    healthBars[index] -= healthBars[index] / 10 + 1;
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
                        if (spawnCount == 1) {
                            insertScore(MenuScreen.selectedStage + 1, score);
                        } else if (spawnCount == 2) {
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
                    scrollPosition += scrollSpeed;
                    // In state 22 the ship gets half its normal speed toward larger y while it is
                    // above Game.introStopY. Key or drag input later in the frame can overwrite
                    // this speed.
                    if (Main.state == 22 && playerY >> 8 < Game.introStopY) {
                        playerSpeedY = moveSpeeds[0][MenuScreen.selectedSlot] >> 1;
                    }
                    if (Main.state == 21 && lives > 0
                            && scrollPosition > stageLength - (Game.screenHeight - planeSize) - planeSize << 8) {
                        Main.setState(22);
                    }
                    if (scrollPosition > stageLength - (Game.screenHeight - planeSize) << 8) {
                        scrollPosition = stageLength - (Game.screenHeight - planeSize) << 8;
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
                        playerVulnerable = true;
                        if (Main.state != 22 && Main.state != 23) {
                            weaponsEnabled = true;
                        }
                    }
                } else if (playerState == 4) {
                    // destroyed
                    if (chargeSoundId != 0) {
                        SndManager.stopSound(chargeSoundId);
                        chargeSoundId = 0;
                    }
                    if (fireSoundId != 0) {
                        SndManager.stopSound(fireSoundId);
                        fireSoundId = 0;
                    }
                    // For about the first 46 frames of a destruction in state 21 (30 timer units),
                    // shots that pass the distance check against a limit of playerTimer << 5 have
                    // column 8 cleared. The limit grows by 5440 per frame.
                    if (Main.state == 21 && playerTimer >> 8 < 30) {
                        for (int slot = 0; slot < 24; slot++) {
                            if (objectActive[slot]
                                    && manhattanDistance(playerX, enemyData[slot][1], playerY, enemyData[slot][2]) < playerTimer << 5) {
                                enemyData[slot][8] = 0;
                            }
                        }
                    }
                    if (lives > 0) {
                        // Once 31 frames have passed, the ship restarts at x 80 and y 320 (the
                        // bottom edge) in state 5, the combo resets to 100 and the no-miss bonus
                        // steps down once.
                        if (playerTimer >> 8 >= 20) {
                            if (survivalBonus == 5000) {
                                survivalBonus = 2000;
                            } else if (survivalBonus == 2000) {
                                survivalBonus = 500;
                            } else if (survivalBonus == 500) {
                                survivalBonus = 0;
                            }
                            combo = 100;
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
                        if (dragX < dragStartX + moveSpeeds[1][MenuScreen.selectedSlot]) {
                            playerSpeedX = -Math.min(moveSpeeds[1][MenuScreen.selectedSlot], dragStartX - dragX);
                        } else if (dragX > dragStartX - moveSpeeds[1][MenuScreen.selectedSlot]) {
                            playerSpeedX = Math.min(moveSpeeds[1][MenuScreen.selectedSlot], dragX - dragStartX);
                        }
                        dragY = ((int) Game.touchY << 8) * 320 / Game.screenHeight;
                        if (dragY < dragStartY + moveSpeeds[1][MenuScreen.selectedSlot]) {
                            playerSpeedY = -Math.min(moveSpeeds[1][MenuScreen.selectedSlot], dragStartY - dragY);
                        } else if (dragY > dragStartY - moveSpeeds[1][MenuScreen.selectedSlot]) {
                            playerSpeedY = Math.min(moveSpeeds[1][MenuScreen.selectedSlot], dragY - dragStartY);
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
                                playerSpeedX = -moveSpeeds[0][MenuScreen.selectedSlot];
                                playerState = 1;
                            }
                        } else {
                            playerSpeedX = moveSpeeds[0][MenuScreen.selectedSlot];
                            playerState = 2;
                        }
                        if (!Game.isKeyPressed((byte) 19, false) && !Game.isKeyPressed((byte) 9, false)) {
                            if (!Game.isKeyPressed((byte) 20, false) && !Game.isKeyPressed((byte) 15, false)) {
                                playerSpeedY = 0;
                            } else {
                                playerSpeedY = moveSpeeds[0][MenuScreen.selectedSlot];
                            }
                        } else {
                            playerSpeedY = -moveSpeeds[0][MenuScreen.selectedSlot];
                        }
                        // diagonal keys
                        if (Game.isKeyPressed((byte) 8, false)) {
                            playerSpeedY = -moveSpeeds[0][MenuScreen.selectedSlot];
                            playerSpeedX = -moveSpeeds[0][MenuScreen.selectedSlot];
                            playerState = 1;
                        } else if (Game.isKeyPressed((byte) 10, false)) {
                            playerSpeedY = -moveSpeeds[0][MenuScreen.selectedSlot];
                            playerSpeedX = moveSpeeds[0][MenuScreen.selectedSlot];
                            playerState = 2;
                        } else if (Game.isKeyPressed((byte) 14, false)) {
                            playerSpeedY = moveSpeeds[0][MenuScreen.selectedSlot];
                            playerSpeedX = -moveSpeeds[0][MenuScreen.selectedSlot];
                            playerState = 1;
                        } else if (Game.isKeyPressed((byte) 16, false)) {
                            playerSpeedY = moveSpeeds[0][MenuScreen.selectedSlot];
                            playerSpeedX = moveSpeeds[0][MenuScreen.selectedSlot];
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
                            SndManager.stopSound(chargeSoundId);
                            chargeSoundId = 0;
                        }
                        if (fireSoundId != 0) {
                            SndManager.stopSound(fireSoundId);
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
                                SndManager.stopSound(chargeSoundId);
                                chargeSoundId = 0;
                            }
                            if (fireSoundId == 0) {
                                fireSoundId = SndManager.playSound(8, true);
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
                                SndManager.stopSound(fireSoundId);
                                fireSoundId = 0;
                            }
                            if (weaponType == 1 && chargeSoundId == 0) {
                                chargeSoundId = SndManager.playSound(10, true);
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
                                addSpark(prevPlayerX + step * stepX, prevPlayerY + step * stepY, 250 - Game.random(500),
                                        250 - Game.random(500), 200, MenuScreen.selectedSlot + 205);
                            }
                        } else if (Main.frameCount % 6 == 0) {
                            addSpark(playerX, playerY, 250 - Game.random(500), 250 - Game.random(500), 255,
                                    MenuScreen.selectedSlot + 205);
                        }
                    }
                    if (MenuScreen.cheatEnabled) {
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
                updateShots();
                updateEnemyBullets();
                checkCollisions();
                updatePickups();
                updateParticles();
                updateSparks();
                updatePopups();
                // After 60 frames of comboTimer, the combo loses 1 per frame down to 100. For
                // example, 150 takes 50 frames to reach 100. The peak is recorded only in this
                // decay window.
                comboTimer++;
                if (comboTimer > 60) {
                    if (combo > 100) {
                        combo--;
                    }
                    if (combo < 100) {
                        combo = 100;
                    }
                    if (combo > maxComboRate) {
                        maxComboRate = combo;
                    }
                }
                // Pausing stops both loop sounds first, because play updates stop while the menu
                // is open.
                if (Game.isKeyPressed((byte) 4, true) || Game.isSoftKeyReleased(1)) {
                    SndManager.playSound(2, false);
                    if (chargeSoundId != 0) {
                        SndManager.stopSound(chargeSoundId);
                        chargeSoundId = 0;
                    }
                    if (fireSoundId != 0) {
                        SndManager.stopSound(fireSoundId);
                        fireSoundId = 0;
                    }
                    setPending(1);
                }
            }
            // At most one life is awarded per frame, capped at 99. A score that jumps from 20000
            // to 90000 earns the 25000 life on one frame and the 80000 life on the next. This also
            // runs during the result tally.
            if (bonusLifeIndex < bonusLifeScores.length && score > bonusLifeScores[bonusLifeIndex]) {
                SndManager.playSound(12, false);
                lives = Math.min(99, lives + 1);
                bonusLifeIndex++;
                lifeBlinkTimer = 60;
            }
            if (lifeBlinkTimer > 0) {
                lifeBlinkTimer--;
            }
            // bestScore follows the score whenever no menu is open, including while bonuses count
            // in.
            if (score > bestScore) {
                bestScore = score;
            }
        }
    }

/*
 * Keeps fixed-size pools of bombs, shots and effect particles in static arrays, each with a
 * parallel boolean array that marks a slot in use. Spawn methods take the first free slot and
 * silently drop the request when the pool is full. Bomb positions and velocities are fixed point
 * with 8 fractional bits, which drawItems shifts away before scaling to the screen.
 */
    static int state;
    static int itemDropCount;
    static boolean shaking;
    static boolean flashActive;
    static int cellOffsetX;
    /**
     * Alpha of the full-screen white flash; it drops by flashFadeStep each drawn frame until it
     * reaches zero or below.
     */
    static int flashAlpha;

    /**
     * Records a pending cursor index and raises the active flag; the index is not range-checked
     * here.
     */
    static void setPending(int k)
    {
        pendingMenuType = k;
        menuChanged = true;
    }

    static void spawnItem(int kind, int x, int y)
    {
        // Only three bomb slots exist, and the loop stops after filling one.
        for(int i = 0; i < 3; i++)
        {
            if(itemActive[i])
                continue;
            items[i][6] = 0;
            items[i][5] = 0;
            items[i][4] = kind;
            items[i][0] = x;
            items[i][1] = y;
            // Alternate the direction of the initial velocity
            items[i][2] = ((itemDropCount % 2) == 0) ? 1 << 9 : -1 << 9;
            items[i][3] = ((itemDropCount % 4) < 2) ? 1 << 9 : -1 << 9;
            itemActive[i] = true;
            // Advanced only when a slot was taken, so a full pool does not shift the pattern.
            itemDropCount++;
            break;
        }
    }

    static void spawnShot(int mode, int shotType, int level, int x, int y, int speedX, int speedY)
    {
        // There are fifty shot slots; the level is stored at index 6 and the mode at index 7.
        for(int i = 0; i < 50; i++)
        {
            if(shotActive[i])
                continue;
            shots[i][7] = mode;
            shots[i][0] = shotType;
            shots[i][6] = level;
            shots[i][1] = x;
            shots[i][2] = y;
            shots[i][3] = speedX;
            shots[i][4] = speedY;
            shots[i][5] = 0;
            shotActive[i] = true;
            break;
        }
    }

    static void spawnParticle(int type, int x, int y, int speed, boolean targetAngle, double angle)
    {
        // No particle is spawned unless both flags are set.
        if(!playerVulnerable || !weaponsEnabled)
            return;
        for(int i = 0; i < 128; i++)
        {
            if(effectActive[i])
                continue;
            effectData[i][0] = type;
            effectData[i][1] = x;// x
            effectData[i][2] = y;// y
            effectData[i][5] = 0;
            particleAngles[i] = angle;
            if(targetAngle)
                particleAngles[i] = angleToTarget(x, y) + angle;
            double radians = Math.toRadians(particleAngles[i]);
            effectData[i][3] = (int)((Math.cos(radians) * speed));
            effectData[i][4] = (int)((Math.sin(radians) * speed));
            if(type == 0)
            {
                // Three offsets spread around the movement direction
                effectOffsets[i][0] = (int)(Math.cos(radians) * effectBaseSize);
                effectOffsets[i][1] = (int)(Math.sin(radians) * effectBaseSize);
                // The two extra points sit 145 and 215 degrees from the heading, so a heading of 0
                // gives offsets at 0, 145 and 215 degrees.
                radians = Math.toRadians(particleAngles[i] + (360 / 3) + 25);
                effectOffsets[i][2] = (int)(Math.cos(radians) * effectBaseSize);
                effectOffsets[i][3] = (int)(Math.sin(radians) * effectBaseSize);
                radians = Math.toRadians(particleAngles[i] + ((360 / 3) * 2) - 25);
                effectOffsets[i][4] = (int)(Math.cos(radians) * effectBaseSize);
                effectOffsets[i][5] = (int)(Math.sin(radians) * effectBaseSize);
            }
            effectActive[i] = true;
            effectFading[i] = false;
            break;
        }
    }

    static void startShake(int num, boolean flash)
    {
        shaking = true;

        // num is shifted into 8-bit fixed point before scaling.
        shakeStrength = scaleX(num << 8);
        Game.vibrate(num * 40);
        if(flash)
        {
            flashActive = flash;
            cellOffsetX = (num >> 1) << 8;
            flashAlpha = 255;
            // num must be non-zero when flash is requested, since 255 is divided by it; num 4
            // gives padding 63 and offset 512.
            flashFadeStep = 255 / num;
        }
    }

    static void drawItems(Canvas g)
    {
        for(int i = 0; i < 3; i++)
        {
            if(!itemActive[i])
                continue;
            int x = scaleX(items[i][0] >> 8);
            int y = scaleY(items[i][1] >> 8);
            // Index 5 holds a stage. Below 2 the bomb sprite is drawn, tinted when index 6 equals
            // 20. At stage 2 the sprite at 99 plus kind is drawn instead, and any other stage
            // draws nothing.
            if(items[i][5] < 2)
            {
                if(items[i][6] == 20)
                    Game.drawSpriteTinted(g, 96+items[i][4], x, y, 1F, 1F, 255, 0, -1717986919, -1);
                else
                    Game.drawSprite(g, 96+items[i][4], x, y, 1F, 1F, 255, 0, 0);
            }
            else if(items[i][5] == 2)
            {
                // Blink every other frame
                if(Main.frameCount % 2 == 0)
                    Game.drawSprite(g, 99+items[i][4], x, y, 1F, 1F, 255, 0, 0);
            }
        }
    }

/*
 * Holds the in-game state as static fields and draws one frame of the play screen per call to
 * renderFrame. A non-zero pauseMode always wins and draws the pause screen (score, stage score,
 * weapon, lives, PausePanel, control mode). Otherwise Main.state chooses the picture: 21, 22, 24
 * and 25 are live play with scrolling background, HUD, boss warning or boss bar and the banner; 23
 * is the pilot dialogue; 26 is a transition over offscreenBitmap; 27 is a typed-in message.
 * Drawing also advances state: flashAlpha, bannerTimer, bannerOffset, dialogueTicks and
 * bossBarFill change here, and banner particles are spawned here, so these animations move exactly
 * one step for each rendered frame.
 */
/**
 * Every member is static, so there is one shared copy of this state and renderFrame is called
 * without an instance.
 */
    static int stageTimer;
    /**
     * Set to 60 when a life is awarded and counted down by one per frame.
     */
    /**
     * Only its value modulo 4 (or modulo 2 in state 26) is read here, to blink the last life icon
     * or the life count.
     */
    static int lifeBlinkTimer;
    /**
     * Counts frames since the current dialogue line started; it is increased before drawing, so
     * the first frame of a line sees 1.
     */
    static int dialogueTicks;
    /**
     * Index into dialogueScripts[stageIndex][selectedPilot]; once it reaches that array's length,
     * state 23 draws nothing.
     */
    static int dialogueLine;
    static int stageProgress;
    /**
     * While true, bannerTimer advances one step per drawn frame and the two banner texts enter,
     * hold and dissolve; the banner switches itself off when both texts are used up.
     */
    static boolean bannerActive;
    static int bannerTimer;
    /**
     * Pixels both banner texts have moved from their start rows, in opposite directions.
     */
    static int bannerOffset;
    static int bannerSpeed;
    /**
     * Number of terms 1, 2, 3, ... needed for their sum to reach screenHalfHeight, worked out on
     * the first banner tick.
     */
    static int bannerEaseTicks;
    static String bannerTopText;
    static String bannerBottomText;
    /**
     * Offsets added to every background tile position; refreshed by updateShake only in the live
     * play states.
     */
    static int shakeX;
    static int shakeY;
    static int flashFadeStep;
    /**
     * Width in pixels of the boss bar's coloured part, rewritten every frame the bar is shown.
     */
    static int bossBarFill;
    static int difficulty;
    static boolean stageCleared;
    static byte[][] enemyPatterns;
    /**
     * Scroll distance with 8 fractional bits, advanced by scrollSpeed each frame in states 21 and
     * 22 and clamped at the level end.
     */
    /**
     * Clock compared with column 0 of each spawn row; a row spawns once its time is at most this
     * value.
     */
    /**
     * Fixed point with 8 fraction bits: scrollPosition >> 8 is the scrolled distance in pixels
     * that gets compared with stageLength.
     */
    static int scrollPosition;
    /**
     * Stage length in pixels; background rows whose scrolled position reaches it switch to the
     * second tile sprite.
     */
    static int stageLength;
    /**
     * Taken from column 4 of sprite 196, the first pilot portrait, so the header and dialogue
     * banners are as tall as that portrait.
     */
    static final int bannerHeight = Game.spriteData[Main.screenSizeIndex][196][4];
    static final int headerY = Game.headerTop;
    /**
     * The pause panel starts one lineSpacing below the header and ends one lineSpacing above
     * bottomMargin, which is how panelHeight is derived.
     */
    static final int panelTop = headerY + bannerHeight + Game.lineSpacing;
    static final int panelHeight = Game.screenHeight - panelTop - Game.bottomMargin - Game.lineSpacing;
    static final short panelCenterY = (short) (panelTop + (panelHeight >> 1));
    static final int dialogueTopY = Game.screenHeight / 6;
    /**
     * Mirrors dialogueTopY: the lower banner's bottom edge sits screenHeight/6 above the screen
     * bottom, e.g. 480 high gives banners at 80 and 400 - bannerHeight.
     */
    static final int dialogueBottomY = Game.screenHeight - dialogueTopY - bannerHeight;
    /**
     * Each warning band is centred on the middle of a dialogue banner row: banner top plus half
     * its height, minus the band's half height.
     */
    static final int warningBandTopY = dialogueTopY + (bannerHeight >> 1) - MenuScreen.textOffset;
    static final int warningBandBottomY = dialogueBottomY + (bannerHeight >> 1) - MenuScreen.textOffset;
    static final byte[][] enemySpriteSets = {{20}, {11, 10}, {15, 16}, {19}};
    static final byte[][] bossSpriteSets = {{8}, {7}};
    /**
     * Every background tile is drawn one tile height apart, so all stage tiles are assumed to
     * share the height of sprite 85.
     */
    static final int backgroundTileHeight = Game.spriteData[Main.screenSizeIndex][85][4];
    /**
     * One pair per stage: the first sprite fills the stage, the second is used for rows past
     * stageLength.
     */
    static final int[][] backgroundSprites = {{85, 86}, {87, 88}, {89, 90}};
    static final int[] cloudOffsets = {28, 47, 66};
    static final int[][] cloudSpeeds = {{1280, 1536, 1024}, {2560, 3072, 2048}};
    static final int bannerTopX = Game.screenWidth / 3 - Game.bannerMargin;
    static final int bannerBottomX = Game.screenWidth - Game.screenWidth / 3;
    /**
     * The progress bar is 1/64 of the screen wide and a third of it high, at the right side.
     */
    static final int progressBarWidth = Game.screenWidth / 64;
    static final int progressBarHeight = Game.screenHeight / 3;
    static final int progressBarX = Game.screenWidth - Game.sideMargin;
    static final int progressBarY = Game.screenHalfHeight - Game.bottomMargin;
    static final int progressMarkerHeight = Game.scrollMarkerHeight;
    /**
     * Distance the marker can travel so that it stays inside the bar: bar height minus marker
     * height.
     */
    static final int progressTravel = progressBarHeight - progressMarkerHeight;
    /**
     * Weapon icon width (column 3 of sprite 93) plus 3; used as the height of the HUD bars and the
     * pause screen boxes.
     */
    static final int hudBarHeight = Game.spriteData[Main.screenSizeIndex][93][3] + 3;
    static int[] weaponCounters = new int[5];

    /**
     * Draws the whole frame for the current pause mode and Main.state, sharing one Paint across
     * all layers, which is why each block that changes alpha or style sets it back.
     */
    static void draw(Canvas canvas, Paint paint)
    {
        // The pause screen replaces the whole game picture, so nothing from the switch below is
        // drawn while paused.
        if (menuType != 0)
        {
            // Pause screen.
            MenuScreen.drawBackdrop(canvas, paint, 1);

            int barHeight = hudBarHeight;
            // The top bar is at least hudBarWidth wide on each side of centre and widens when the
            // score text's half width is larger.
            int maxTopBarHalfWidth = Math.max(Game.getStringWidth(0, Main.texts[22] + String.valueOf(bestScore)) >> 1, Game.hudBarWidth);

            // Score multiplier in the top right corner.
            paint.setColor(0xFFFF2222);
            // Drawn in red with a 1-pixel black shadow offset, near the top right corner 2 pixels
            // from the edges.
            Game.drawShadowedString(canvas, paint, 1, "x" + combo / 100 + "." + combo % 100 / 10 + combo % 10, Game.screenWidth - 2, 2, 34, -1, 1, 1, 0xFF000000);

            // Top bar with the score.
            paint.setColor(0xFF000000);
            canvas.drawRect(Game.screenHalfWidth - maxTopBarHalfWidth, 0.0F, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, paint);
            // Each triangle has its vertical edge on one end of the bar and its third point
            // barHeight further out on the top edge, giving the bar slanted ends.
            Game.fillTriangle(canvas, paint, Game.screenHalfWidth - maxTopBarHalfWidth, barHeight, Game.screenHalfWidth - maxTopBarHalfWidth, 0, Game.screenHalfWidth - maxTopBarHalfWidth - barHeight, 0);
            Game.fillTriangle(canvas, paint, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, Game.screenHalfWidth + maxTopBarHalfWidth, 0, Game.screenHalfWidth + maxTopBarHalfWidth + barHeight, 0);
            paint.setColor(0xFFFFFFFF);
            Game.drawString(canvas, paint, 0, Main.texts[22] + bestScore, Game.screenHalfWidth, barHeight >> 1, 9, -1);

            // Header with the pilot's portrait and name.
            paint.setColor(0xFF000000);
            // Black header the height of the portrait, with the portrait sprite 196 +
            // selectedPilot at its left and the pilot name at its top.
            canvas.drawRect(0.0F, headerY, Game.screenWidth, headerY + bannerHeight, paint);
            Game.drawSprite(canvas, MenuScreen.selectedSlot + 196, 0, headerY, 1.0F, 1.0F, 255, 0, 0);
            paint.setColor(0xFFFFFFFF);
            Game.drawString(canvas, paint, 2, MenuScreen.characterNames[MenuScreen.selectedSlot], 1, headerY - 1, 20, -1);

            // Stage score.
            int lineY = headerY + (bannerHeight >> 2);
            // The three stat rows sit at one, two and three quarters of the header height, each
            // with a label at the centre and its value at the right margin.
            int centerX = Game.screenHalfWidth;
            paint.setColor(0xFFFFFFFF);
            Game.drawString(canvas, paint, 1, Main.texts[27], centerX, lineY, 12, -1);
            Game.drawString(canvas, paint, 1, String.valueOf(score), Game.screenWidth - Game.rightMargin, lineY, 10, -1);

            // Weapon and its level.
            lineY += (bannerHeight >> 2);
            Game.drawString(canvas, paint, 1, Main.texts[MenuScreen.weaponNameIds[weaponType]] + " x", centerX, lineY, 12, -1);
            Game.drawString(canvas, paint, 1, String.valueOf(weaponLevel), Game.screenWidth - Game.rightMargin, lineY, 10, -1);

            // Lives.
            lineY += (bannerHeight >> 2);
            Game.drawString(canvas, paint, 1, Main.texts[28], centerX, lineY, 12, -1);
            // With more than three lives one icon and an "x" count are shown instead of a row; the
            // count, not the icon, blinks for 2 of every 4 ticks.
            if (lives > 3)
            {
                if (lifeBlinkTimer % 4 < 2)
                {
                    Game.drawString(canvas, paint, 1, "x" + lives, Game.screenWidth - Game.rightMargin, lineY, 10, -1);
                }

                // Places the icon just left of the count text: right margin, minus the icon's
                // column 5 offset, minus the text width, minus a 2-pixel gap.
                Game.drawSprite(canvas, 96, Game.screenWidth - Game.rightMargin
                                            - Game.spriteData[Main.screenSizeIndex][96][5]
                                            - Game.getStringWidth(1, "x" + lives) - 2, lineY, 1.0F, 1.0F, 255, 0, 0);
            }
            else
            {
                // Icons go leftwards from the right margin, one icon width (column 4) plus 1 pixel
                // apart, so life 0 is rightmost and the last, leftmost one is the icon that
                // blinks.
                for (int life = 0; life < lives; life++)
                {
                    if (life < lives - 1 || lifeBlinkTimer % 4 < 2)
                    {
                        Game.drawSprite(canvas, 96,
                                        Game.screenWidth - Game.rightMargin - Game.spriteData[Main.screenSizeIndex][96][5]
                                        - (Game.spriteData[Main.screenSizeIndex][96][4] + 1) * life, lineY,
                                        1.0F, 1.0F, 255, 0, 0);
                    }
                }
            }

            // Dark blue panel between the header and the bottom box, on which PausePanel then
            // draws.
            paint.setColor(0xFF000040);
            canvas.drawRect(0.0F, panelTop, Game.screenWidth, panelTop + panelHeight, paint);

            SelectionMenu.draw(canvas, paint);

            // Control mode box at the bottom.
            paint.setColor(0xFF000000);
            // In "softkeyHeight + barHeight >> 1" the addition binds first, so the box is centred
            // on the softkey row: softkeyHeight 40 and barHeight 20 give a box from H-30 to H-10,
            // centred at H-20 like the text below.
            canvas.drawRoundRect(new RectF(Game.softkeyWidth + Game.sideMargin, Game.screenHeight - (Game.softkeyHeight + barHeight >> 1),
                                           Game.screenWidth - (Game.softkeyWidth + Game.sideMargin),
                                           Game.screenHeight - (Game.softkeyHeight + barHeight >> 1) + barHeight),
                                 5.0F, 5.0F, paint);

            // controlMode 0 picks text 63, 2 picks text 66 and every other value picks text 64.
            String controlText = spawnCount == 0 ? Main.texts[63] : spawnCount == 2 ? Main.texts[66] : Main.texts[64];

            paint.setColor(0xFFFFFFFF);
            Game.drawString(canvas, paint, 0, controlText, Game.screenHalfWidth, Game.screenHeight - (Game.softkeyHeight >> 1), 9, -1);

            Game.drawSoftkeys(canvas, 10, 11, 255);
        }
        else
        {
            switch (Main.state)
            {
                case 21:
                case 22:
                case 24:
                case 25:
                    // Shake is updated before the background loop so the tiles use this frame's
                    // offsets; the other states draw with whatever offsets were last set.
                    updateShake();

                    // Scrolling background.
                    for (int i = 0; i < Game.screenHeight + backgroundTileHeight; i = backgroundTileHeight + i)
                    {
                        // Rows are laid from the bottom, one tile apart, over screenHeight plus
                        // one extra tile; adding the scroll remainder moves them down and wraps
                        // every tile height, e.g. tile 64 and scroll pixel 100 put row i at H - i
                        // + 36.
                        if ((scrollPosition >> 8) + i < stageLength)
                        {
                            Game.drawSprite(canvas, backgroundSprites[stage][0], shakeX,
                                            shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                            1.0F, 1.0F, 255, 0, 0);
                        } else {
                            Game.drawSprite(canvas, backgroundSprites[stage][1], shakeX,
                                            shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                            1.0F, 1.0F, 255, 0, 0);
                        }
                    }

                    // Draw a flash.
                    if (flashActive)
                    {
                        // Alpha is restored to 255 right after the fill because the same Paint
                        // draws everything that follows.
                        paint.setARGB(flashAlpha, 255, 255, 255);
                        canvas.drawRect(0.0F, 0.0F, Game.screenWidth, Game.screenHeight, paint);
                        paint.setAlpha(255);

                        // The fade step is applied here, so a flash starting at 255 with step 32
                        // shows for 8 frames before flashActive turns off.
                        flashAlpha -= flashFadeStep;

                        if (flashAlpha <= 0)
                        {
                            flashActive = false;
                        }
                    }

                    // Warning bands for the boss.
                    if (Main.state == 22)
                    {
                        // In state 22 the warning bands take the place of the whole bottom and top
                        // HUD.
                        paint.setARGB(200, 0, 0, 0);

                        // The bands open during the first 30 ticks.
                        if (Main.stateTimer < 30)
                        {
                            // For the first 30 ticks each band is a rectangle around the band's
                            // middle whose half height is bandHalfHeight * stateTimer / 30, so at
                            // tick 15 it is half open.
                            canvas.drawRect(0.0F, warningBandBottomY + MenuScreen.textOffset - MenuScreen.textOffset * Main.stateTimer / 30,
                                            Game.screenWidth, warningBandBottomY + MenuScreen.textOffset + MenuScreen.textOffset * Main.stateTimer / 30,
                                            paint);
                            canvas.drawRect(0.0F, warningBandTopY + MenuScreen.textOffset - MenuScreen.textOffset * Main.stateTimer / 30,
                                            Game.screenWidth, warningBandTopY + MenuScreen.textOffset + MenuScreen.textOffset * Main.stateTimer / 30,
                                            paint);
                        }
                        else
                        {
                            canvas.drawRect(0.0F, warningBandBottomY, Game.screenWidth, warningBandBottomY + MenuScreen.footerHeight, paint);
                            canvas.drawRect(0.0F, warningBandTopY, Game.screenWidth, warningBandTopY + MenuScreen.footerHeight, paint);

                            // Scrolling warning text on both bands.
                            int textWidth = Game.getStringWidth(1, Main.texts[52]);
                            // One text copy more than fits, plus one, so a row shifted left by up
                            // to a text width still covers the screen: width 320 and text 100 give
                            // 5 copies starting between -99 and 0.
                            int count = Game.screenWidth / textWidth + 2;
                            int x = 0 - Main.frameCount % textWidth;

                            paint.setColor(0xFFFFFFFF);

                            for (int i = 0; i < count; i++)
                            {
                                Game.drawString(canvas, paint, 1, Main.texts[52], x, warningBandBottomY + MenuScreen.textOffset, 8, -1);
                                // The upper band mirrors x about the screen, so its text scrolls
                                // in the opposite direction to the lower band's.
                                Game.drawString(canvas, paint, 1, Main.texts[52], Game.screenWidth - x - textWidth, warningBandTopY + MenuScreen.textOffset, 8, -1);
                                x += textWidth;
                            }
                        }
                    } else {
                        // hudPadding is the width of the weapon box at the bottom left; barHeight
                        // is the same value as hudBarHeight.
                        int hudPadding = Game.screenWidth / 5;
                        int barHeight = hudBarHeight;

                        // Draw the weapon icon and its level.
                        paint.setARGB(200, 0, 0, 0);
                        // Translucent box from the left edge to hudPadding, closed by a triangle
                        // that slants out barHeight further to the right at the bottom.
                        canvas.drawRect(0.0F, Game.screenHeight - barHeight, hudPadding, Game.screenHeight, paint);
                        Game.fillTriangle(canvas, paint, hudPadding, Game.screenHeight - barHeight, hudPadding, Game.screenHeight,
                                          hudPadding + barHeight, Game.screenHeight);

                        // Weapon sprite 93 + weaponIndex, placed by sprite 93's column 6 so all
                        // weapon icons line up on the same baseline.
                        Game.drawSprite(canvas, weaponType + 93, 1,
                                        Game.screenHeight - Game.spriteData[Main.screenSizeIndex][93][6],
                                        1.0F, 1.0F, 255, 0, 0);

                        paint.setColor(0xFFFFFFFF);
                        // The level text starts 2 pixels past the icon width, vertically at the
                        // middle of the bar.
                        Game.drawString(canvas, paint, 1, " x " + weaponLevel, Game.spriteData[Main.screenSizeIndex][93][3] + 2,
                                        Game.screenHeight - (barHeight >> 1) + 1, 12, -1);

                        // Special energy gauge, hidden when full.
                        if (chargeEnergy < 46080) {
                            // The background of the bar.
                            paint.setColor(0xFF000000);
                            // The gauge lies from 2*barHeight to 1.5*barHeight above the bottom;
                            // its dark backing is shifted 1 pixel right and down to act as a
                            // shadow.
                            canvas.drawRoundRect(new RectF((barHeight >> 2) + 1, Game.screenHeight - (barHeight << 1) + 1,
                                                           Game.hudBarWidth + 1, Game.screenHeight - barHeight - (barHeight >> 1) + 1),
                                                 barHeight >> 2, barHeight >> 2,
                                                 paint);

                            // The bar.
                            paint.setColor(chargeFull ? 0xFFFFCC00 : 0xFFBBBBBB);

                            // Under a third of full energy while the special is active, the colour
                            // alternates white and red every 2 frames.
                            if (chargeEnergy < 15360 && chargeFull) {
                                paint.setColor(Main.frameCount % 4 < 2 ? 0xFFFFFFFF : 0xFFFF0000);
                            }

                            // Fill grows from barHeight/4 to hudBarWidth in proportion to
                            // specialEnergy: barHeight 20, hudBarWidth 100 and energy 23040 give a
                            // right edge of 5 + 95*23040/46080 = 52.
                            canvas.drawRoundRect(new RectF(barHeight >> 2,
                                                           Game.screenHeight - (barHeight << 1),
                                                           (barHeight >> 2) + (Game.hudBarWidth - (barHeight >> 2)) * chargeEnergy / 46080,
                                                           Game.screenHeight - barHeight - (barHeight >> 1)),
                                                 barHeight >> 2,
                                                 barHeight >> 2,
                                                 paint);

                            // Highlight on the upper part of the bar.
                            paint.setColor(0x88FFFFFF);
                            // Same width as the fill but a quarter of barHeight shorter, so only
                            // the top half of the bar gets the light tint.
                            canvas.drawRoundRect(new RectF(barHeight >> 2,
                                                           Game.screenHeight - (barHeight << 1),
                                                           (barHeight >> 2) + (Game.hudBarWidth - (barHeight >> 2)) * chargeEnergy / 46080,
                                                           Game.screenHeight - barHeight - (barHeight >> 1) - (barHeight >> 2)),
                                                 barHeight >> 2,
                                                 barHeight >> 2,
                                                 paint);
                        }

                        // Draw the number of lives.
                        int livesHalfWidth = (Game.spriteData[Main.screenSizeIndex][96][3] + 2) * 3 >> 1;
                        // The lives box is sized to hold three icons, each its column 3 width plus
                        // 2, so it stays the same size for any number of lives.
                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.screenHalfWidth - livesHalfWidth, Game.screenHeight - barHeight, Game.screenHalfWidth + livesHalfWidth, Game.screenHeight, paint);
                        Game.fillTriangle(canvas, paint, Game.screenHalfWidth - livesHalfWidth, Game.screenHeight - barHeight, Game.screenHalfWidth - livesHalfWidth, Game.screenHeight,
                                          Game.screenHalfWidth - livesHalfWidth - barHeight, Game.screenHeight - barHeight);
                        Game.fillTriangle(canvas, paint, Game.screenHalfWidth + livesHalfWidth, Game.screenHeight - barHeight, Game.screenHalfWidth + livesHalfWidth, Game.screenHeight,
                                          Game.screenHalfWidth + livesHalfWidth + barHeight, Game.screenHeight);

                        paint.setColor(0xFFFFFFFF);

                        // Same rule as the pause screen: above three lives one icon plus a
                        // blinking count, otherwise a row of icons whose last one blinks.
                        if (lives > 3)
                        {
                            Game.drawSprite(canvas, 96, Game.screenHalfWidth - Game.spriteData[Main.screenSizeIndex][96][5],
                                            Game.screenHeight - Game.spriteData[Main.screenSizeIndex][96][6] - 1, 1.0F, 1.0F, 255, 0, 0);

                            if (lifeBlinkTimer % 4 < 2)
                            {
                                Game.drawString(canvas, paint, 1, " x " + lives,
                                                Game.screenHalfWidth - 1, Game.screenHeight - (barHeight >> 1) + 1, 12, -1);
                            }
                        }
                        else
                        {
                            // Make the lives centered.
                            int x = Game.screenHalfWidth + Game.spriteData[Main.screenSizeIndex][96][5] - (Game.spriteData[Main.screenSizeIndex][96][3] * lives >> 1);

                            // x starts left of centre by half the icons' total width, with column
                            // 5 added as the sprite's offset, and then steps one icon width plus 1
                            // pixel per life.
                            for (int i = 0; i < lives; i++)
                            {
                                if (i < lives - 1 || lifeBlinkTimer % 4 < 2)
                                {
                                    Game.drawSprite(canvas, 96, x, Game.screenHeight - Game.spriteData[Main.screenSizeIndex][96][6] - 1, 1.0F, 1.0F, 255, 0, 0);
                                }

                                x += Game.spriteData[Main.screenSizeIndex][96][3] + 1;
                            }
                        }

                        // Draw top bar.
                        int maxTopBarHalfWidth = Math.max(Game.getStringWidth(0, Main.texts[22] + String.valueOf(bestScore)) >> 1, Game.hudBarWidth);

                        // The top bar repeats the pause screen layout but translucent, so the
                        // score stays readable over the game.
                        paint.setColor(0xFFFF2222);
                        Game.drawShadowedString(canvas, paint, 1, "x" + combo / 100 + "." + combo % 100 / 10 + combo % 10, Game.screenWidth - 2, 2, 34, -1, 1, 1,
                                                0xFF000000);

                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.screenHalfWidth - maxTopBarHalfWidth, 0.0F, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, paint);
                        Game.fillTriangle(canvas, paint, Game.screenHalfWidth - maxTopBarHalfWidth, barHeight, Game.screenHalfWidth - maxTopBarHalfWidth, 0, Game.screenHalfWidth - maxTopBarHalfWidth - barHeight, 0);
                        Game.fillTriangle(canvas, paint, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, Game.screenHalfWidth + maxTopBarHalfWidth, 0, Game.screenHalfWidth + maxTopBarHalfWidth + barHeight, 0);

                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 0, Main.texts[22] + bestScore, Game.screenHalfWidth, barHeight >> 1, 9, -1);

                        // Stage progress bar.
                        if (Main.state == 21)
                        {
                            // Shift binds after the subtractions, so the divisor is (stageLength -
                            // screenHeight) << 8 and the marker climbs from the bottom at scroll 0
                            // to the top when that distance is scrolled: length 2000, height 480,
                            // travel 140 and scroll 760 pixels give markerY 70.
                            int markerY = progressTravel - progressTravel * scrollPosition / (stageLength - (Game.screenHeight - backgroundTileHeight) - backgroundTileHeight << 8);

                            // The outline is drawn in stroke style and the style is put back to
                            // FILL straight after, since every later rectangle expects filled
                            // paint.
                            paint.setARGB(200, 255, 255, 255);
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(progressBarX - 2, progressBarY - 2,
                                            progressBarX + progressBarWidth + 2, progressBarY + progressBarHeight + 1,
                                            paint);

                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect(progressBarX, progressBarY + markerY,
                                            progressBarX + progressBarWidth, progressBarY + markerY + progressMarkerHeight, paint);
                        }
                    }

                    // Boss health bar.
                    if (Main.state == 24 || Main.state == 25 && Main.stateTimer < 30)
                    {
                        // "&&" binds before "||": the bar shows for all of state 24 and only for
                        // the first 30 ticks of state 25.
                        int barW = bossBarMaxWidth;

                        // The bar grows while the boss appears and shrinks while it leaves.
                        if (Main.state == 24 && Main.stateTimer < 30)
                        {
                            // Division comes before multiplication, so the width grows in whole
                            // steps: a maximum of 200 grows by 6 per tick to 174 at tick 29 and
                            // jumps to 200 at tick 30.
                            barW = bossBarMaxWidth / 30 * Main.stateTimer;
                        }

                        if (Main.state == 25)
                        {
                            // The same stepping in reverse while the boss leaves: 200 shrinks by 6
                            // per tick down to 26 at tick 29.
                            barW = bossBarMaxWidth - bossBarMaxWidth / 30 * Main.stateTimer;
                        }

                        paint.setColor(0xFF000000);

                        // The main box.
                        paint.setStyle(Paint.Style.STROKE);
                        // Outline 2 pixels outside the fill on every side, following the current
                        // barW.
                        canvas.drawRect(bossBarX - 2, bossBarY - 2, bossBarX + barW + 3, bossBarY - 2 + bossBarHeight + 3, paint);

                        // Ornaments on both ends of the bar.
                        paint.setStyle(Paint.Style.FILL);
                        // Each end gets a triangle pointing outward, its tip half the bar height
                        // beyond the outline, so the ornaments move with barW.
                        Game.fillTriangle(canvas, paint, bossBarX - 2, bossBarY - 2, bossBarX - 2, bossBarY + bossBarHeight + 2, bossBarX - 4 - (bossBarHeight >> 1), bossBarY + (bossBarHeight >> 1));
                        Game.fillTriangle(canvas, paint, bossBarX + barW + 2, bossBarY - 2, bossBarX + barW + 2, bossBarY + bossBarHeight + 2, bossBarX + barW + 4 + (bossBarHeight >> 1),
                                          bossBarY + (bossBarHeight >> 1));

                        // Fill is column 8 of the boss row scaled to the current width, e.g. 50 of
                        // bossMaxHp 100 on a 200-pixel bar fills 100 pixels; bossMaxHp must not be
                        // zero here.
                        bossBarFill = enemyData[aimIndex][8] * barW / barMaxValue;

                        // One 1-pixel rectangle per colour row gives the bar its vertical
                        // gradient.
                        for (int i = 0; i < bossBarColorRows; i++)
                        {
                            paint.setColor(barColors[Main.screenSizeIndex][i]);
                            canvas.drawRect(bossBarX, bossBarY + i, bossBarX + bossBarFill, bossBarY + i + 1, paint);
                        }

                        paint.setColor(0xFF000000);

                        // Separators at one and two thirds.
                        if (barW > bossBarMaxWidth / 3)
                        {
                            // Separators sit at fixed thirds of the full width, and each appears
                            // only after the growing or shrinking bar reaches past it.
                            canvas.drawRect(bossBarX + bossBarMaxWidth / 3, bossBarY - 4, bossBarX + bossBarMaxWidth / 3 + 2, bossBarY - 4 + bossBarHeight + 8, paint);
                        }

                        if (barW > bossBarMaxWidth / 3 * 2)
                        {
                            canvas.drawRect(bossBarX + bossBarMaxWidth / 3 * 2, bossBarY - 4, bossBarX + bossBarMaxWidth / 3 * 2 + 2, bossBarY - 4 + bossBarHeight + 8, paint);
                        }
                    }

                    // Later calls paint over earlier ones, so this order sets the layering: sparks
                    // and enemies under the touch controls, then bombs, scenery, particles,
                    // popups, the ship and effects on top.
                    drawSparks(canvas, paint);
                    drawEnemies(canvas, paint);
                    Game.drawTouchControls(canvas, paint, menuType == 0 && !Game.hideTouchControls);

                    drawItems(canvas);

                    drawShots(canvas, paint);
                    drawParticles(canvas, paint);
                    drawPopups(canvas, paint);
                    drawShip(canvas, paint);
                    drawEnemyBullets(canvas, paint);

                    // Draw the principal banner.
                    if (bannerActive)
                    {
                        // The timer is advanced before use, so the first banner frame sees 1;
                        // ticks 1 to 89 show the entrance and hold, 90 onward the dissolve.
                        bannerTimer++;
                        if (bannerTimer < 90)
                        {
                            // Two half-screen-wide 1-pixel stripes move 16 pixels per tick, the
                            // upper one in from the left and the lower one in from the right.
                            paint.setColor(0xFFFFFFFF);
                            // Stripes sliding in from both sides.
                            canvas.drawRect(-Game.screenWidth + (bannerTimer << 4), Game.screenHalfHeight - Game.lineSpacing,
                                            -Game.screenHalfWidth + (bannerTimer << 4), Game.screenHalfHeight - Game.lineSpacing + 1, paint);
                            canvas.drawRect(Game.screenWidth - (bannerTimer << 4), Game.screenHalfHeight + Game.lineSpacing,
                                            Game.screenWidth + Game.screenHalfWidth - (bannerTimer << 4), Game.screenHalfHeight + Game.lineSpacing + 1, paint);

                            // On the first tick, work out how many ticks the easing takes.
                            if (bannerTimer == 1)
                            {
                                // Sums 1, 2, 3, ... until the total reaches screenHalfHeight: for
                                // 240 the sum is 231 after 21 terms and 253 after 22, so
                                // bannerEaseTicks is 22 and bannerSpeed starts at 253.
                                bannerOffset = 0;
                                bannerEaseTicks = 0;
                                int step = 0;
                                int distance;
                                for (distance = 0; distance < Game.screenHalfHeight; distance += step)
                                {
                                    step++;
                                }

                                bannerEaseTicks = step;
                                bannerSpeed = distance;
                            }

                            // When the timer is in both windows at once, the offset jumps by
                            // bannerSpeed and the speed grows by one each tick; at other times the
                            // texts only drift one pixel every 12 ticks.
                            if (bannerTimer < bannerEaseTicks
                                && bannerTimer > 90 - bannerEaseTicks)
                            {
                                bannerOffset += bannerSpeed;
                                bannerSpeed++;
                            }
                            else if (bannerTimer % 12 == 0)
                            {
                                bannerOffset++;
                            }

                            // Texts appear from tick 10; the top text's row is screenHalfHeight +
                            // bannerTextOffset - bannerOffset and the bottom text's is the mirror
                            // image, so growing offset moves them in opposite directions.
                            if (bannerTimer > 9)
                            {
                                paint.setColor(0xFFFFFFFF);
                                Game.drawShadowedString(canvas, paint, 1, bannerTopText, bannerTopX,
                                                        Game.screenHalfHeight + Game.bannerTextOffset - bannerOffset, 9, -1, 2, 2,
                                                        MenuScreen.inverseColor);
                                Game.drawShadowedString(canvas, paint, 1, bannerBottomText, bannerBottomX,
                                                        Game.screenHalfHeight - Game.bannerTextOffset + bannerOffset, 9, -1, 2, 2,
                                                        MenuScreen.inverseColor);
                            }
                        } else if (bannerTimer >= 90) {
                            // The texts vanish letter by letter, throwing particles.
                            int topChars = bannerTopText.length() - (bannerTimer - 90);
                            // From tick 90 each text loses one character per tick, so a
                            // 10-character text is gone by tick 100; both texts must be non-empty
                            // because their lengths are divisors below.
                            int bottomChars = bannerBottomText.length() - (bannerTimer - 90);

                            int topWidth = Game.getStringWidth(1, bannerTopText);
                            int bottomWidth = Game.getStringWidth(1, bannerBottomText);
                            // The cut point starts at bannerTopX plus half the text width and
                            // moves left by an equal share of the width per character: width 120
                            // and length 10 give bannerTopX + 24 at tick 93.
                            int topCutX = bannerTopX
                                        + (topWidth >> 1)
                                        - topWidth
                                        * (bannerTimer - 90)
                                        / bannerTopText.length();
                            int bottomCutX = bannerBottomX
                                        + (bottomWidth >> 1)
                                        - bottomWidth
                                        * (bannerTimer - 90)
                                        / bannerBottomText.length();

                            // The banner switches off only once both texts are fully gone, so the
                            // longer text sets how long the dissolve runs.
                            if (topChars < 1 && bottomChars < 1)
                            {
                                bannerActive = false;
                            }

                            if (topChars > 0) {
                                paint.setColor(0xFFFFFFFF);
                                // Passes topChars as the character limit so only the part before
                                // the cut is drawn.
                                Game.drawShadowedString(canvas, paint, 1, bannerTopText, bannerTopX,
                                                        Game.screenHalfHeight + Game.bannerTextOffset - bannerOffset, 9, topChars, 2, 2,
                                                        MenuScreen.inverseColor);
                                // Each tick throws two particles from the cut with the same random
                                // rightward and upward speed and size: a shadow 2 pixels lower
                                // right in inverseColor, then a white one (-1 is 0xFFFFFFFF) on
                                // top.
                                int speedX = Game.randomBetween(256, 1024);
                                int speedY = -Game.randomBetween(256, 1024);
                                int size = scaleX(Game.randomBetween(1536, 2560));
                                // Positions are shifted left 8 bits into the same fixed point as
                                // the speeds; the addition binds before the shift.
                                Game.spawnParticle(topCutX + 2 << 8, Game.screenHalfHeight + Game.bannerTextOffset - bannerOffset + 2 << 8,
                                                   speedX, speedY, 17, 17, size, size, (byte) 30, MenuScreen.inverseColor, (byte) 2);
                                Game.spawnParticle(topCutX << 8, Game.screenHalfHeight + Game.bannerTextOffset - bannerOffset << 8,
                                                   speedX, speedY, 17, 17, size, size, (byte) 30, -1, (byte) 2);
                            }
                            if (bottomChars > 0) {
                                paint.setColor(0xFFFFFFFF);
                                // Same dissolve for the lower text, with its cut point and
                                // particle rows mirrored through bannerOffset.
                                Game.drawShadowedString(canvas, paint, 1, bannerBottomText, bannerBottomX,
                                                        Game.screenHalfHeight - Game.bannerTextOffset + bannerOffset, 9, bottomChars, 2, 2,
                                                        MenuScreen.inverseColor);
                                int speedX = Game.randomBetween(256, 1024);
                                int speedY = -Game.randomBetween(256, 1024);
                                int size = scaleX(Game.randomBetween(1536, 2560));
                                Game.spawnParticle(bottomCutX + 2 << 8, Game.screenHalfHeight - Game.bannerTextOffset + bannerOffset + 2 << 8,
                                                   speedX, speedY, 17, 17, size, size, (byte) 30, MenuScreen.inverseColor, (byte) 2);
                                Game.spawnParticle(bottomCutX << 8, Game.screenHalfHeight - Game.bannerTextOffset + bannerOffset << 8,
                                                   speedX, speedY, 17, 17, size, size, (byte) 30, -1, (byte) 2);
                            }
                        }
                    }

                    // Only the right softkey is drawn in play, at alpha 200.
                    Game.drawSoftkeys(canvas, -1, 13, 200);
                    break;

                case 23:
                    // Once dialogueLine passes the last entry for this stage and pilot, the
                    // dialogue state draws nothing at all.
                    if (dialogueLine < dialogueScripts[stage][MenuScreen.selectedSlot].length)
                    {
                        // Draw the background.
                        for (int i = 0; i < Game.screenHeight + backgroundTileHeight; i = backgroundTileHeight + i)
                        {
                            // Same background as play, but without updateShake, so the offsets
                            // left from the last play frame are reused.
                            if ((scrollPosition >> 8) + i < stageLength)
                            {
                                Game.drawSprite(canvas, backgroundSprites[stage][0], shakeX,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            } else {
                                Game.drawSprite(canvas, backgroundSprites[stage][1], shakeX,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            }
                        }

                        // Only sparks, enemies, bombs and the ship are drawn, so the scene behind
                        // the dialogue looks frozen without HUD or effects.
                        drawSparks(canvas, paint);
                        drawEnemies(canvas, paint);
                        drawItems(canvas);
                        drawShip(canvas, paint);

                        // Upper banner with the stage icon and name.
                        Game.fillTranslucentRect(canvas, paint, 0, dialogueTopY, Game.screenWidth, dialogueTopY + bannerHeight, 0, 128);
                        // Upper translucent banner carries the stage icon at the left and the
                        // stage name along its top.
                        Game.drawSprite(canvas, stageIconSprites[stage], 0, dialogueTopY, 1.0F, 1.0F, 255, 0, 0);
                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 2, stageNames[stage], 1, dialogueTopY - 1, 20, -1);

                        // Lower banner with the pilot's portrait and name.
                        Game.fillTranslucentRect(canvas, paint, 0, dialogueBottomY, Game.screenWidth, dialogueBottomY + bannerHeight, 0, 128);
                        // The portrait is drawn flush with the right edge by subtracting its own
                        // column 3 width; the pilot name is placed at the right edge too.
                        Game.drawSprite(canvas, MenuScreen.selectedSlot + 196,
                                        Game.screenWidth - Game.spriteData[Main.screenSizeIndex][MenuScreen.selectedSlot + 196][3],
                                        dialogueBottomY, 1.0F, 1.0F, 255, 0, 0);
                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 2, MenuScreen.characterNames[MenuScreen.selectedSlot], Game.screenWidth - 1, dialogueBottomY - 1, 18, -1);

                        // Draw the text.
                        dialogueTicks++;

                        // Entry [0] of a script line is the text id and entry [1] chooses the
                        // banner: 0 means the upper one, any other value the lower one.
                        if (dialogueScripts[stage][MenuScreen.selectedSlot][dialogueLine][1] == 0)
                        {
                            // Centres the text block on the banner by moving up half of
                            // (textLineCount - 1) line heights: 3 lines of 15 + 1 pixels move it
                            // up 16.
                            int textY = dialogueTopY + (bannerHeight >> 1)
                                        - ((Game.textLineCount - 1) * (Game.fontMetrics[Main.screenSizeIndex][1] + 1) >> 1);
                            paint.setColor(0xFFFFFFFF);
                            // The upper text sits in the right half, clear of the stage icon; the
                            // tick count doubled matches the two-characters-per-tick check below,
                            // and the last flag is true only on a line's first frame.
                            Game.drawTextBox(canvas, paint, new short[]{dialogueScripts[stage][MenuScreen.selectedSlot][dialogueLine][0]}, Main.texts,
                                             Game.screenHalfWidth - Game.rightMargin, textY, Game.screenHalfWidth, 0,
                                             Game.fontMetrics[Main.screenSizeIndex][0] + 1, 12, dialogueTicks << 1, MenuScreen.inverseColor,
                                             dialogueTicks == 1);
                        }
                        else
                        {
                            int textY = dialogueBottomY + (bannerHeight >> 1)
                                        - ((Game.textLineCount - 1) * (Game.fontMetrics[Main.screenSizeIndex][1] + 1) >> 1);
                            paint.setColor(0xFFFFFFFF);
                            // The lower text starts at the side margin so it stays in the left
                            // half, clear of the portrait at the right.
                            Game.drawTextBox(canvas, paint, new short[]{dialogueScripts[stage][MenuScreen.selectedSlot][dialogueLine][0]}, Main.texts,
                                             Game.sideMargin, textY, Game.screenHalfWidth, 0,
                                             Game.fontMetrics[Main.screenSizeIndex][0] + 1, 12, dialogueTicks << 1, MenuScreen.inverseColor,
                                             dialogueTicks == 1);
                        }

                        // Until half the text length in ticks has passed, softkey 12 is shown and
                        // the break skips the final softkeys; a 40-character line switches to
                        // softkey 10 on tick 20.
                        if (dialogueTicks < Main.texts[dialogueScripts[stage][MenuScreen.selectedSlot][dialogueLine][0]].length() >> 1)
                        {
                            Game.drawSoftkeys(canvas, 12, 13, 200);
                            break;
                        }

                        Game.drawSoftkeys(canvas, 10, 13, 200);
                    }
                    break;

                case 26:
                {
                    // Phase 0 draws the scene with bombs and ship and blends offscreenBitmap over
                    // it; later phases show only the bitmap.
                    if (resultPhase == 0)
                    {
                        for (int i = 0; i < Game.screenHeight + backgroundTileHeight; i = backgroundTileHeight + i)
                        {
                            if ((scrollPosition >> 8) + i < stageLength)
                            {
                                Game.drawSprite(canvas, backgroundSprites[stage][0], shakeX,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            } else {
                                Game.drawSprite(canvas, backgroundSprites[stage][1], shakeX,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            }
                        }

                        drawItems(canvas);
                        drawShip(canvas, paint);

                        // Fade in the offscreen backdrop.
                        drawBackdrop(paint, false);
                        paint.setColor(0xFFFFFFFF);
                        // Alpha rises linearly over 30 ticks, e.g. tick 15 gives 127, and is reset
                        // to 255 because the Paint is shared.
                        paint.setAlpha(Main.stateTimer * 255 / 30);
                        canvas.drawBitmap(backdropBitmap, 0.0F, 0.0F, paint);
                        paint.setAlpha(255);
                    }
                    else
                    {
                        drawBackdrop(paint, true);
                        canvas.drawBitmap(backdropBitmap, 0.0F, 0.0F, paint);
                    }

                    int barHeight = hudBarHeight;
                    // Same three-icon box width as the play HUD, so the lives display does not
                    // jump during the transition.
                    int livesHalfWidth = (Game.spriteData[Main.screenSizeIndex][96][3] + 2) * 3 >> 1;

                    // Draw the number of lives.
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.screenHalfWidth - livesHalfWidth, Game.screenHeight - barHeight, Game.screenHalfWidth + livesHalfWidth, Game.screenHeight, paint);
                    Game.fillTriangle(canvas, paint, Game.screenHalfWidth - livesHalfWidth, Game.screenHeight - barHeight, Game.screenHalfWidth - livesHalfWidth, Game.screenHeight,
                                      Game.screenHalfWidth - livesHalfWidth - barHeight, Game.screenHeight - barHeight);
                    Game.fillTriangle(canvas, paint, Game.screenHalfWidth + livesHalfWidth, Game.screenHeight - barHeight, Game.screenHalfWidth + livesHalfWidth, Game.screenHeight,
                                      Game.screenHalfWidth + livesHalfWidth + barHeight, Game.screenHeight);

                    paint.setColor(0xFFFFFFFF);

                    if (lives > 3)
                    {
                        Game.drawSprite(canvas, 96, Game.screenHalfWidth - Game.spriteData[Main.screenSizeIndex][96][5],
                                        Game.screenHeight - Game.spriteData[Main.screenSizeIndex][96][6] - 1, 1.0F, 1.0F, 255, 0, 0);

                        // Here the blink tests modulo 2, so the count and the last icon toggle
                        // every tick instead of every two ticks.
                        if (lifeBlinkTimer % 2 == 0)
                        {
                            Game.drawString(canvas, paint, 1, " x " + lives, Game.screenHalfWidth - 1, Game.screenHeight - (barHeight >> 1) + 1, 12, -1);
                        }
                    }
                    else
                    {
                        int x = Game.screenHalfWidth + Game.spriteData[Main.screenSizeIndex][96][5] - (Game.spriteData[Main.screenSizeIndex][96][3] * lives >> 1);

                        for (int i = 0; i < lives; i++)
                        {
                            if (i < lives - 1 || lifeBlinkTimer % 2 == 0)
                            {
                                Game.drawSprite(canvas, 96, x, Game.screenHeight - Game.spriteData[Main.screenSizeIndex][96][6] - 1, 1.0F, 1.0F, 255, 0, 0);
                            }

                            x += Game.spriteData[Main.screenSizeIndex][96][3] + 1;
                        }
                    }

                    // Draw top bar.
                    int maxTopBarHalfWidth = Math.max(Game.getStringWidth(0, Main.texts[22] + String.valueOf(bestScore)) >> 1, Game.hudBarWidth);
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.screenHalfWidth - maxTopBarHalfWidth, 0.0F, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, paint);
                    Game.fillTriangle(canvas, paint, Game.screenHalfWidth - maxTopBarHalfWidth, barHeight, Game.screenHalfWidth - maxTopBarHalfWidth, 0, Game.screenHalfWidth - maxTopBarHalfWidth - barHeight, 0);
                    Game.fillTriangle(canvas, paint, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, Game.screenHalfWidth + maxTopBarHalfWidth, 0, Game.screenHalfWidth + maxTopBarHalfWidth + barHeight, 0);

                    paint.setColor(0xFFFFFFFF);
                    Game.drawString(canvas, paint, 0, Main.texts[22] + bestScore, Game.screenHalfWidth, barHeight >> 1, 9, -1);

                    // Only the left softkey is shown during the transition.
                    Game.drawSoftkeys(canvas, 10, -1, 200);
                    break;
                }

                case 27:
                    // Only enemies, bombs and effects go over the background, with no ship or HUD,
                    // before a full-screen tint covers them.
                    for (int i = 0; i < Game.screenHeight + backgroundTileHeight; i = backgroundTileHeight + i)
                    {
                        if ((scrollPosition >> 8) + i < stageLength)
                        {
                            Game.drawSprite(canvas, backgroundSprites[stage][0], shakeX,
                                            shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                            1.0F, 1.0F, 255, 0, 0);
                        } else {
                            Game.drawSprite(canvas, backgroundSprites[stage][1], shakeX,
                                            shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                            1.0F, 1.0F, 255, 0, 0);
                        }
                    }

                    drawEnemies(canvas, paint);
                    drawItems(canvas);
                    drawEnemyBullets(canvas, paint);

                    // Tints the whole screen with 0x00EEEE00 and 100 as the last argument, dimming
                    // the scene under the message.
                    Game.fillTranslucentRect(canvas, paint, 0, 0, Game.screenWidth, Game.screenHeight, 0x00EEEE00, 100);

                    // The message is typed in, then its shadow slides apart.
                    if (Main.stateTimer < Main.texts[35].length()) {
                        // First the message is typed one character per tick by passing stateTimer
                        // as the character limit.
                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 3, Main.texts[35],
                                        Game.screenHalfWidth, Game.screenHalfHeight, 9, Main.stateTimer);
                    } else if (Main.stateTimer < Main.texts[35].length() + 9) {
                        // The next 9 ticks separate shadow and text by (stateTimer - length) / 3,
                        // giving offsets 0, 0, 0, 1, 1, 1, 2, 2, 2.
                        paint.setColor(0xFF000000);
                        int offset = (Main.stateTimer - Main.texts[35].length()) / 3;
                        Game.drawString(canvas, paint, 3, Main.texts[35],
                                        Game.screenHalfWidth + offset, Game.screenHalfHeight + offset, 9, -1);
                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 3, Main.texts[35],
                                        Game.screenHalfWidth - offset, Game.screenHalfHeight - offset, 9, -1);
                    } else {
                        // After that the black copy stays 3 pixels down right and the white one 3
                        // pixels up left.
                        paint.setColor(0xFF000000);
                        Game.drawString(canvas, paint, 3, Main.texts[35],
                                        Game.screenHalfWidth + 3, Game.screenHalfHeight + 3, 9, -1);
                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 3, Main.texts[35],
                                        Game.screenHalfWidth - 3, Game.screenHalfHeight - 3, 9, -1);
                    }

                    // Only the left softkey is shown with the message.
                    Game.drawSoftkeys(canvas, 12, -1, 200);
                    break;

                // Any other state draws nothing, so the canvas keeps whatever was there before.
                default:
                    break;
            }
        }
    }

/*
 * Paints a backdrop into an offscreen bitmap that is reused across calls. It draws a vertical
 * gradient, then columns of triangles along the left and right edges that scroll one pixel per
 * frame in opposite directions. When the flag is set, it adds a title row and three label/value
 * rows on black bands. The score, bonusA and ammoValue fields supply the shown numbers, and
 * healthBars spreads each row apart.
 */
	/**
	 * Spacing and width of the triangles; a screenHeight of 480 gives 40.
	 */
	static final int triangleSize = Game.screenHeight / 12; 
	static final int hudSmallStep = Game.screenHeight / 12;
	static final int hudIconIndex = Game.sizeTable[Main.sizeProfile][1];
	/**
	 * Health bar values drained during results. Phase 1 ends when entry 0 reaches 0.
	 */
	static int[] healthBars = new int[5];
	/**
	 * Drawn over the screen in state 26, faded in during transitionPhase 0 and fully opaque
	 * afterwards.
	 */
	static Bitmap backdropBitmap;
	static Canvas backdropCanvas;
	
	/* ======= BACKDROP ======= */
	static void drawBackdrop( Paint paint, boolean showRows )
	{
  	/*-- create the offscreen canvas once --*/
		if ( backdropBitmap == null )
		{
			// Created only on the first call, so the bitmap keeps the screen size of that moment;
			// later calls repaint it in full.
			backdropBitmap = Bitmap.createBitmap( Game.screenWidth, Game.screenHeight, Bitmap.Config.ARGB_8888 );
			backdropCanvas = new Canvas( backdropBitmap );
		}
		
	/*-- vertical gradient background --*/
		paint.setShader( new LinearGradient( 0, 0, 0, Game.screenHeight, 0xffeeee99, 0xffaaaa55, Shader.TileMode.CLAMP ) );
		backdropCanvas.drawRect( 0, 0, Game.screenWidth, Game.screenHeight, paint );
		
		// Clears the gradient so the triangles, bands and text below draw in plain colors.
		paint.setShader( null );
		
		// Scroll phase from 0 to triangleSize-1; with 40, frame 85 gives 5, and the pattern
		// repeats every 40 frames.
		int initY = Main.frameCount % triangleSize;
		
	/*-- scrolling triangles along the left edge --*/
		for ( int j = 0; j < Game.screenHeight + triangleSize; j += triangleSize )
		{
			// The blend weight grows down the screen; with initY 0 and a height of 480 it runs 0,
			// 21, and so on, up to 255 at j 480.
			paint.setColor( Game.blendColor( 0xffaaaa55, 0xffeeee99, ( initY + j ) * 255 / ( Game.screenHeight + initY ) ) );
			paint.setAlpha( 255 );
			Path mPath = new Path(); 
			mPath.moveTo( Game.edgeX, initY - triangleSize + j );
			mPath.lineTo( Game.edgeX + triangleSize, initY - ( triangleSize >> 1 ) + j );
			mPath.lineTo( Game.edgeX, initY + j );
			backdropCanvas.drawPath( mPath, paint );
		}
		
	/*-- scrolling triangles along the right edge --*/
		for ( int j = 0 ; j < Game.screenHeight + triangleSize; j += triangleSize )
		{
			paint.setColor( Game.blendColor( 0xffeeee99, 0xffaaaa55, ( initY + j ) * 255 / ( Game.screenHeight + initY ) ) );
			paint.setAlpha( 255 );
			Path mPath = new Path();
			mPath.moveTo( Game.screenWidth - Game.edgeX, Game.screenHeight - j - initY );
			mPath.lineTo( Game.screenWidth - Game.edgeX, Game.screenHeight + triangleSize - j - initY );
			mPath.lineTo( Game.screenWidth - Game.edgeX - triangleSize, Game.screenHeight + ( triangleSize >> 1 ) - j - initY );
			backdropCanvas.drawPath( mPath, paint );
		}
		
	/*-- optional rows of text on black bands --*/
		if ( showRows )
		{
			// Two steps above center, so the first label row later lands on centerY.
			int hudStartY = (Game.centerY) - (hudSmallStep << 1);
			// Half the band height; a menuWidth of 230 and a hudIconIndex of 60 give 30.
			int bandHalfHeight = Math.min( (Main.menuWidth - 30) >> 1, hudIconIndex ) >> 1;
			
		/*-- centered title row --*/
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-bandHalfHeight), Game.screenWidth, hudStartY+bandHalfHeight, paint );
			paint.setColor(0xffffffff);
			Game.drawText( backdropCanvas, paint, 1, Main.texts[58], Game.centerX, hudStartY, 9, Main.menuWidth-30, 1, 1, MenuScreen.inverseColor );
			
		/*-- label and value rows --*/
			hudStartY += hudSmallStep+ hudSmallStep;
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-bandHalfHeight), Game.screenWidth, hudStartY+bandHalfHeight, paint );
			paint.setColor( 0xffffffff );
			// healthBars[0] shifts the label left and its value right by the same amount.
			Game.drawText( backdropCanvas, paint,1, Main.texts[59], Game.labelMargin - healthBars[0], hudStartY, 12, -1, 1, 1, MenuScreen.inverseColor );
			Game.drawText( backdropCanvas, paint,1, String.valueOf( killBonus ), Game.screenWidth - Game.labelMargin+ healthBars[0], hudStartY, 10, -1, 1, 1, MenuScreen.inverseColor );
			
			hudStartY += hudSmallStep;
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-bandHalfHeight), Game.screenWidth, hudStartY+bandHalfHeight, paint );
			paint.setColor( 0xffffffff );
			Game.drawText( backdropCanvas, paint,1, Main.texts[60], Game.labelMargin - healthBars[1], hudStartY, 12, -1, 1, 1, MenuScreen.inverseColor );
			Game.drawText( backdropCanvas, paint,1, String.valueOf( survivalBonus ), Game.screenWidth - Game.labelMargin+ healthBars[1], hudStartY, 10, -1, 1, 1, MenuScreen.inverseColor );
			
			// Bands overlap once bandHalfHeight exceeds half of hudSmallStep.
			hudStartY += hudSmallStep;
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-bandHalfHeight), Game.screenWidth, hudStartY+bandHalfHeight, paint );
			paint.setColor( 0xffffffff );
			Game.drawText( backdropCanvas, paint,1, Main.texts[27], Game.labelMargin - healthBars[2], hudStartY, 12, -1, 1, 1, MenuScreen.inverseColor );
			Game.drawText( backdropCanvas, paint,1, String.valueOf( score ), Game.screenWidth - Game.labelMargin+ healthBars[2], hudStartY, 10, -1, 1, 1, MenuScreen.inverseColor );
		}
	}

/*
 * Advances every active enemy slot once per frame. Positions use fixed-point coordinates, where
 * shifting a value right by 8 gives pixels. Each slot's type selects a behaviour block that
 * adjusts its velocity, fires through spawnParticle, and requests a phase change by writing a
 * pending phase. Movement, off-screen removal, death rewards and the phase switch are then applied
 * in that order for every type. Shared static state links the pieces: score and combo for rewards,
 * targetX and targetY for aiming and target searches, and aimIndex for objects that follow a
 * parent. After all slots are processed, spawnRow and elapsed2 replay the current stage's spawn
 * table.
 */

	// game mode: 0, 1 or 2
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
	// index of the enemy hit by the beam weapon, -1 for none
	/**
	 * Enemy slot the beam aims at, or -1 when no enemy is locked, in which case the beam runs to
	 * the top of the screen.
	 */
	/**
	 * After updateSprites, the slot index of the targetable enemy with the smallest
	 * manhattanDistance to the target, or -1 when none.
	 */
	static int lockIndex;
	/**
	 * Row of enemyData that belongs to the boss; column 8 of that row is scaled against bossMaxHp
	 * to size the boss bar.
	 */
	/**
	 * Slot whose x the follower types 12 and 21 track; once that slot is inactive, every
	 * follower's health is zeroed so it dies in the same frame.
	 */
	static int aimIndex;
	/**
	 * Index of the next unplayed row of spawnTables[stage]; it only ever increases in this method.
	 */
	static int spawnRow;
	/**
	 * Combo multiplier kept at 100 or more, and lowered by one per frame once comboTimer passes
	 * 60.
	 */
	/**
	 * Shown as "x" plus whole part plus "." plus remainder of a division by 100, so it is kept in
	 * hundredths: 250 prints as "x2.50".
	 */
	/**
	 * Counts shot hits and is capped at 500 in checkCollisions; drawScorePopups scales its text by
	 * comboCount / 500, so at the cap the text is twice the base size.
	 */
	/**
	 * Percentage multiplier for rewards, computed as score1 = base * combo / 100, so base 500 with
	 * combo 150 gives 750, and combo 100 leaves the base unchanged.
	 */
	static int combo;
	/**
	 * Indexes backstory. A level of 2 or more ends the run after the result screen.
	 */
	/**
	 * Indexes backgroundSprites, stageNames, stageIconSprites and dialogueScripts, so it must stay
	 * below the length of each.
	 */
	/**
	 * Chooses which row set of spawnTables is replayed as the spawn schedule.
	 */
	static byte stage;
	/**
	 * Full health for the boss types; their phase breaks trigger below barMaxValue / 3 * 2 and
	 * below barMaxValue / 3, both dividing first, so a value of 100 gives thresholds of 66 and 33.
	 */
	static int barMaxValue;
	static int counter;
	static boolean flag;

	// Per-frame update of the enemies: movement, firing patterns, phase changes, score and drops,
	// then the nearest, lowest and closest enemy indices and the stage's spawn-table playback.
	static void updateSprites() {
		// All three search results restart at -1 each frame and stay -1 if no active slot has
		// objectTargetable set.
		enemyCount = -1;
		enemySpawnTimer = -1;
		lockIndex = -1;
		// Fixed at 24 slots, which must not exceed the length of enemyData, objectActive,
		// objectTargetable or aimAngles.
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
								addScorePopup(enemyData[dstO][1], enemyData[dstO][2], score1);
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
							addExplosionParticle(enemyData[dstO][1] + (1000 - Game.random(2000)), enemyData[dstO][2] + (1000 - Game.random(2000)), 1 - Game.random(2), 1 - Game.random(2), Game.randomRange(dustRadius, dustRadiusLarge), 1, 1);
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
								addScorePopup(enemyData[dstO][1], enemyData[dstO][2], score1);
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
							if (enemyData[dstO][2] - 341 < playerY) {
								enemyData[dstO][6] = 1;
								enemyData[dstO][9] = 141;
							}
						}
						if (enemyData[dstO][5] == 1) {
							// On frames 3 and 12 it turns toward the target (flag 1 when the
							// target is to its left) and fires from a point 1705 less in y; at
							// frame 30 it leaves.
							if (enemyData[dstO][7] == 3 || enemyData[dstO][7] == 12) {
								if (enemyData[dstO][1] > playerX) {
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
								addScorePopup(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						// Break phases 3 and 5 mirror type 5's phases 2 and 4: phase 3 advances to
						// 4, and phase 5 to 6.
						if (enemyData[dstO][5] == 3 || enemyData[dstO][5] == 5) {
							enemyData[dstO][9] = 152;
							addExplosionParticle(enemyData[dstO][1] + (1000 - Game.random(2000)), enemyData[dstO][2] + (1000 - Game.random(2000)), 1 - Game.random(2), 1 - Game.random(2), Game.randomRange(dustRadius, dustRadiusLarge), 1, 1);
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
								addScorePopup(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						if (enemyData[dstO][5] == 6) {
							// Sparks via addSpark are timed by Main.frameCount, not by the slot's
							// own counter; meanwhile the boss holds still and fires a rotating
							// 15-bullet ring every 10 frames.
							if (Main.frameCount % 6 == 0) {
								addSpark(enemyData[dstO][1], enemyData[dstO][2], 250 - Game.random(500), 250 - Game.random(500), 255, 208);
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
								// This equals (t % 180) - 90,
								// ranging from 0 to 89. Three 15-frame streams follow: 0–14 sweep
								// from aim -10 up to +18 in steps of 2, 31–44 sweep from +8 down
								// to -18, and 61–74 repeat the first. The aim is refreshed at 90,
								// 121 and 151, the first frame of each stream.
								int modifiedFrameIndex = (enemyData[dstO][7] % 180) - 90;
								if (enemyData[dstO][7] % 180 == 90 || enemyData[dstO][7] % 180 == 91+30 || enemyData[dstO][7] % 180 == 91+60) {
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
								addScorePopup(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
						}
						if (enemyData[dstO][5] == 3 || enemyData[dstO][5] == 5) {
							enemyData[dstO][9] = 186;
							// Break-phase debris uses Game.randomRange for its spread instead of
							// Game.random.
							addExplosionParticle((enemyData[dstO][1] + Game.randomRange(-1000, 1000)), (enemyData[dstO][2] + Game.randomRange(-1000, 1000)), Game.randomRange(-1, 1), Game.randomRange(-1, 1), Game.randomRange(dustRadius, dustRadiusLarge), 1, 1);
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
								addScorePopup(enemyData[dstO][1], enemyData[dstO][2], score1);
							}
							enemyData[dstO][11] = enemyData[dstO][3] > 0 ? 0 : 1;
						}
						if (enemyData[dstO][5] == 6) {
							if (Main.frameCount % 6 == 0) {
								addSpark(enemyData[dstO][1], enemyData[dstO][2], 250 - Game.random(500), 250 - Game.random(500), 255, 208);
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
					addScorePopup(enemyData[dstO][1], enemyData[dstO][2], score1);
					int drop = animTable[enemyData[dstO][0]][7];
					// Each item's position and velocity are offset by the spread minus Game.random
					// of twice the spread. The fifth argument is random within the row's [2]..[3]
					// range, and the sixth is [5] * k, so it grows with the item index.
					for (int k = 0; k < dropTable[drop][4]; k++) {
						addExplosionParticle((enemyData[dstO][1] + (dropTable[drop][0] - (Game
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
					// Sound 6 plays when column 6 is 0 and column 3 equals sparkRadiusLarge, sound 7 for
					// other drops with column 6 at 0, and sound 5 otherwise.
					if (dropTable[drop][6] == 0
							&& dropTable[drop][3] == sparkRadiusLarge) {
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
					// Types 1, 7 and 14 also leave a collectType item through spawnItem.
					if (enemyData[dstO][0] == 1 || enemyData[dstO][0] == 7 || enemyData[dstO][0] == 14) {
						spawnItem(itemTypeWeapon, enemyData[dstO][1],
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
				if (objectTargetable[dstO]) {
					if (enemyCount == -1) {
						enemyCount = dstO;
						enemySpawnTimer = dstO;
						lockIndex = dstO;
					}
					// Compares horizontal distance only.
					if ((Math.abs(enemyData[dstO][1]
							- playerX)) < (Math
							.abs(enemyData[enemyCount][1] - playerX))) {
						enemyCount = dstO;
					}
					if (enemyData[dstO][2] > enemyData[enemySpawnTimer][2]) {
						enemySpawnTimer = dstO;
					}
					if (manhattanDistance(
							playerX,
							enemyData[dstO][1],
							playerY,
							enemyData[dstO][2]) < manhattanDistance(
							playerX,
							enemyData[lockIndex][1],
							playerY,
							enemyData[lockIndex][2])) {
						lockIndex = dstO;
					}
				}
			}
		}
		// Rows that are due are spawned in table order, several in one frame if their times have
		// all been reached, and spawnRow moves past each so no row spawns twice. The loop stops
		// at the first row not yet due, so rows must be sorted by time. It also stops before the
		// last row, which is therefore never spawned.
		if(spawnCount!=2){
			for(int j = spawnRow; j < spawnTables[stage].length-1 && spawnTables[stage][spawnRow][0] <= scrollPosition; j++) {
				spawnObject(spawnTables[stage][spawnRow][5],spawnTables[stage][spawnRow][1],spawnTables[stage][spawnRow][2],spawnTables[stage][spawnRow][3],spawnTables[stage][spawnRow][4], spawnTables[stage][spawnRow][6]);
				spawnRow = spawnRow + 1;
			}
		}

	}

/*
 * Keeps the player's plane and the fixed-size pools for shots, bursts, enemy bullets and
 * background particles in static fields, and sets each game state up from Main.state. setupStage
 * runs once per state. State 20 starts a new game or moves to the next stage, loads images and
 * hands over to 21, which clears every pool and places the plane. State 22 spawns the boss entry,
 * 24 arms its timer, and 26 saves progress and resets the bonus tally. The add methods fill the
 * first free slot of their pool and drop the request when the pool is full. Positions are 8-bit
 * fixed point and are shifted down before being scaled to the screen.
 */
	static boolean newRecord; // true when the last score made it into the table
	static int newRecordRow; // position of the last inserted score
	static int newRecordTable; // table the last score was inserted for

	/**
	 * Indexed by stage for scrollLimit in modes 0 and 1: with planeSize 20, stage 1 gives 280.
	 */
	static final int[] stageLengths = {
		planeSize*12,
		planeSize*14,
		planeSize*16,
	};
	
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
				pendingMenuType = 0;
				menuType = 0;

				// Arriving from state 11 starts a fresh game; any other previous state means a
				// stage was cleared, so score and lives are kept and only the stage advances.
				if(Main.lastState == 11) {
					spawnCount = MenuScreen.gameMode;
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
					weaponLevel = level;
					// The best score comes from the table row for the mode: row 0 for mode 0, rows
					// 1 to 3 for mode 1, row 4 for mode 2. Mode 1 also starts at the chosen stage:
					// selectedStage 2 gives stage 2, row 3 and beamLevel raised by 2.
					if(spawnCount == 0) bestScore = MenuScreen.slotScores[0][0];
					else if(spawnCount == 1) {
						bestScore = MenuScreen.slotScores[MenuScreen.selectedStage + 1][0];
						stage = (byte)MenuScreen.selectedStage;
						weaponLevel += MenuScreen.selectedStage;
					}
					else if(spawnCount == 2) bestScore = MenuScreen.slotScores[4][0];
					score = 0;
					bonusLifeIndex = lifeBlinkTimer = 0;
					lives = MenuScreen.cheatEnabled? 99 : 3;
					weaponType = MenuScreen.selectedSlot;
					itemDropCount = 0;
					maxComboRate = 0;
				}
				else {				
					stage++;
					// In mode 2 each cleared stage raises beamLevel by one, capped at 4.
					if(spawnCount == 2) {
						weaponLevel++;
						if(weaponLevel > 4) weaponLevel = 4;
					}					
				}
				survivalBonus = 5000;
				// Mode 2 uses the cooldown table, the other modes the delay table; with planeSize
				// 20 and stage 2 that is 320, plus 20 more on size class 2.
				stageLength = spawnCount == 2?  bossRushStageLengths[stage] : stageLengths[stage];
				
				if(Main.sizeClass == 2) {
					stageLength += planeSize;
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
				bannerTopText = Main.texts[53] + (stage+1);
				bannerBottomText = Main.texts[stage + 54];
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
				
				dragging = false;
				doubleTapped = false;
				menuChanged = false;
				pendingMenuType = 0;
				menuType = 0;
				
				Main.inGame = true;				
				spawnRow = 0;
				scrollPosition = 0;
				playerTimer = 0;
				// Phase 5 makes drawShip blink the plane.
				playerState = 5; 					
				
				// Start position 80,320 in base units, shifted left 8 bits into fixed point.
				playerX = 80*256;
				playerY = 320*256;
				playerSpeedX = playerSpeedY = 0;
				playerVulnerable = controlsEnabled = weaponsEnabled = false;
				fireSoundId = 0;
				chargeSoundId = 0;
				
				chargeTimer = 0;
				chargeEnergy = 180*256; 
				chargeFull = true;
			
				// Loop bounds match the pool sizes, so every slot of each pool starts free.
				for(int i=0;i<50;i++) shotActive[i] = false;					
				for(int i=0;i<128;i++) effectActive[i] = false;					
				for(int i=0;i<24;i++) objectActive[i] = false;					
				for (int i=0;i<3;i++) itemActive[i] = false;
				for (int i=0;i<16;i++) shotUsed[i] = false;											
				shaking = false;					
				flashActive = false;					
				break;
				
			case 22:
				{
					// Phases 0 to 3 are flying poses and are reset to 0; phases 4 and 5 are left
					// running.
					if(playerState < 4) {
						playerState = 0;
						playerSpeedX = playerSpeedY = chargeTimer = 0;	
					}				
					
					weaponsEnabled = false;
					
					// Mode 2 spawns from the stage's bossSpawnRows row, other modes from the last row
					// of the stage's spawnTables. Addition binds tighter than the shift, so x is
					// (80 - planeSize) << 8: planeSize 20 gives 15360.
					if(spawnCount == 2) {
						aimIndex = spawnObject(bossSpawnRows[stage][5], bossSpawnRows[stage][1], -planeSize + 80 << 8, bossSpawnRows[stage][3], bossSpawnRows[stage][4], bossSpawnRows[stage][6]);
						break;
					}
					// the last entry of the stage's table
					int last = spawnTables[stage].length - 1;
					aimIndex = spawnObject(spawnTables[stage][last][5], spawnTables[stage][last][1], -planeSize + 80 << 8, spawnTables[stage][last][3], spawnTables[stage][last][4], spawnTables[stage][last][6]);
					break;
				}
			
			case 23:
				dialogueLine = dialogueTicks = 0;
			break;			
		
			case 24:	
				// Column 4 of the animTable row chosen by the boss's column 0.
				barMaxValue = animTable[enemyData[aimIndex][0]][4];
				weaponsEnabled = true;
			break;
					
			// Save the reached stage
			case 26:				
				// continueLimit is the highest 1-based stage reached; it is saved only when it
				// grows, and never in mode 2.
				if(MenuScreen.continueLimit < (stage + 1) && spawnCount != 2) {
					MenuScreen.continueLimit = (stage + 1);
					Main.instance.saveData(0);
				}				
				
				playerState = 0;
				playerSpeedX = playerSpeedY = chargeTimer = 0;
				// Sound ids are zeroed after stopping so a later pass does not stop them again.
				if(chargeSoundId != 0) {SndManager.stopSound(chargeSoundId); chargeSoundId = 0;}
				if(fireSoundId != 0) {SndManager.stopSound(fireSoundId); fireSoundId = 0;}
				// The bonus tally starts at ten times levelIndex.
				killBonus = maxComboRate*10;
				resultTimer = resultPhase = 0;
				controlsEnabled = false;
				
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
		
		newRecord = false;
		if(insertIndex < 3) {
			newRecord = true;						
			newRecordRow = insertIndex;
			// Records the table shown for the result: 0 in mode 0, 4 in mode 2, stage+1 in mode 1.
			newRecordTable = (spawnCount == 0? 0 : (spawnCount == 2? 4 : (stage + 1)));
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
	static void addScorePopup(int x, int y, int points) {
		for(int i=0;i<24;i++) {
			if(!scorePopupActive[i]) {
				scorePopups[i][0] = x;
				scorePopups[i][1] = y;
				scorePopups[i][2] = 1;
				scorePopups[i][3] = points;
				scorePopups[i][4] = 255;
				scorePopupActive[i] = true;
				break;
			}
		}		
	}
	
	/**
	 * Values are stored as passed, in the first of 16 free slots; the sprite goes to column 4 and
	 * the alpha to column 5.
	 */
	static void addSpark(int x, int y, int speedX, int speedY, int alpha, int sprite) {
		for(int i=0;i<16;i++) {
			if(!shotUsed[i]) {
				shotData[i][0] = x;
				shotData[i][1] = y;
				shotData[i][2] = speedX;
				shotData[i][3] = speedY;
				shotData[i][5] = alpha;
				shotData[i][4] = sprite;
				shotUsed[i] = true;				
				break;
			}
		}		
	}
	
	/**
	 * Velocities are shifted into fixed point here but positions are not, so callers pass
	 * fixed-point positions and whole-unit velocities.
	 */
	static void addExplosionParticle(int x, int y, int speedX, int speedY, int size, int delay, int style) {
		for(int i=0;i<32;i++) {
			if(!particleActive[i]) {
				particles[i][0] = x;
				particles[i][1] = y;
				particles[i][2] = speedX<<8;
				particles[i][3] = speedY<<8;
				particles[i][5] = size;				
				particles[i][6] = size;				
				particles[i][4] = 1;				
				particles[i][7] = -18;
				particles[i][8] = delay;
				particles[i][9] = style;				
				// Type 1 sets column 7 to -18 shifted left 16 bits instead of -18 and halves
				// column 6: size 40 gives 20.
				if(style == 1) {
					particles[i][7] = -1179648;
					particles[i][6] = size>>1;
				}					
				particleActive[i] = true;
				break;
			}
		}		
	}
	
	static void drawShip(Canvas canvas, Paint paint) {
		// Fixed-point position and timer are brought to whole units before scaling to the screen.
		final int drawX = scaleX(playerX >> 8), drawY = scaleY(playerY >> 8), animTimer = playerTimer >> 8;
		
		switch(playerState) {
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
				if(Main.frameCount%8 < 6) {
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
	
	static void updateShots() {
		for(int i=0;i<50;++i) {
			if(shotActive[i]) {
				// Column 7 at 0: columns 3 and 4 are added to columns 1 and 2 each call, and the
				// particle ends once column 2 turns negative.
				if(shots[i][7] == 0) {
					shots[i][2] += shots[i][4];
					shots[i][1] += shots[i][3];
					if(shots[i][2] < 0) // off bounds?
						shotActive[i] = false;					
				}
				else if(shots[i][7] == 1){
					// Column 7 at 1: column 5 counts calls, and the particle ends when cannonX is
					// 0 or the plane is blinking.
					++shots[i][5];
					if(chargeTimer == 0 || playerState == 5) {
						shotActive[i] = false;
					}
					else {
						// Kinds 1 and 2 follow the plane's x while column 2 falls by a step that
						// grows by 256 per call.
						if(shots[i][0] == 2 || shots[i][0] == 1) {
							shots[i][1] = playerX;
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
    static boolean playerVulnerable;
    static int currentMode;
    static byte currentSubMode;
    // hit box of the enemy being checked
    static int hitLeft;
    static int hitRight;
    static int hitTop;
    static int hitBottom;
    // screen shake
    static int shakeStrength;
    static int selectedIndex;
    static boolean enabled;
    static final int[] rowPositions = {28, 47, 66};
    static int shotHalfWidth;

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
            if (effectActive[i1] && !effectFading[i1] && playerVulnerable && effectData[i1][1] - playerX < 1024 && effectData[i1][1] - playerX > -1024 && effectData[i1][2] - playerY < 1024
                    && effectData[i1][2] - playerY > -1024) {
                playerState = 4;
                playerTimer = 0;
                playerSpeedX = 0;
                playerSpeedY = 0;
                controlsEnabled = false;
                playerVulnerable = false;
                lives--;
                chargeTimer = 0;
                chargeEnergy = 46080;
                chargeFull = false;
                weaponsEnabled = false;
                SndManager.playSound(4, false);
                Game.vibrate(500);
                // the lost weapon upgrades are dropped as items
                for (int i2 = 0; i2 < weaponLevel; i2++) {
                    spawnItem(itemTypeWeapon, playerX, playerY);
                }
                weaponLevel = 0;
                // Only the bullet that struck is removed; the others stay in flight.
                effectActive[i1] = false;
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
                        if (objectActive[i2] && objectTargetable[i2]) {
                            hitLeft = enemyData[i2][1] - animTable[enemyData[i2][0]][0];
                            hitRight = enemyData[i2][1] + animTable[enemyData[i2][0]][0];
                            // Passes when either the left or the right edge of the shot lies
                            // strictly inside the enemy's horizontal span.
                            if (shots[i1][1] + shotHalfWidth > hitLeft && shots[i1][1] + shotHalfWidth < hitRight || shots[i1][1] - shotHalfWidth > hitLeft && shots[i1][1] - shotHalfWidth < hitRight) {
                                hitTop = enemyData[i2][2] - animTable[enemyData[i2][0]][1];
                                hitBottom = enemyData[i2][2] + animTable[enemyData[i2][0]][1];
                                // Only the shot's centre y is tested against the vertical span.
                                if (shots[i1][2] > hitTop && shots[i1][2] < hitBottom) {
                                    // Damage comes from the mode 0 table; removing dead enemies is
                                    // left to other code.
                                    enemyData[i2][8] -= shotDamage[shots[i1][0]][0][weaponLevel];
                                    shotActive[i1] = false;
                                    score += 10;
                                    comboTimer = 0;
                                    combo++;
                                    // Clamps the combo so the popup text size in drawScorePopups
                                    // stays at most double.
                                    if (combo > 500) {
                                        combo = 500;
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
                                                bgPalettes[shots[i1][0]][Game.random(4)], (byte) 0);
                                    }
                                    enemyData[i2][10] = 1;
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
                            if (lockIndex != -1 && shots[i1][5] >= 15) {
                                enemyData[lockIndex][8] -= shotDamage[shots[i1][0]][1][weaponLevel];
                                score += 5;
                                comboTimer = 0;
                                int i2 = Game.random(2560) - 1280;
                                int d1 = Game.random(2560);
                                for (int i3 = 0; i3 < 3; i3++) {
                                    int i4 = Game.random(1024) - 512;
                                    int i5 = Game.random(512) + 256;
                                    int a1 = Game.randomRange(1024, 2048);
                                    Game.addParticle(enemyData[lockIndex][1] + i2, enemyData[lockIndex][2] + d1, i4, i5, 0, 0, a1, a1, (byte) 10,
                                            bgPalettes[shots[i1][0]][Game.random(4)], (byte) 0);
                                }
                                // Sets the hit mark on two of every four frames.
                                if (Main.frameCount % 4 < 2) {
                                    enemyData[lockIndex][10] = 1;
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
                                    if (objectActive[i3] && objectTargetable[i3] && enemyData[i3][2] + animTable[enemyData[i3][0]][1] > shots[i1][2]
                                            && enemyData[i3][2] - animTable[enemyData[i3][0]][1] < playerY) {
                                        hitLeft = enemyData[i3][1] - animTable[enemyData[i3][0]][0];
                                        hitRight = enemyData[i3][1] + animTable[enemyData[i3][0]][0];
                                        shotHalfWidth = shotWidths[shots[i1][0]][1][weaponLevel];
                                        if (shots[i1][1] + shotHalfWidth > hitLeft && shots[i1][1] + shotHalfWidth < hitRight
                                                || shots[i1][1] - shotHalfWidth > hitLeft && shots[i1][1] - shotHalfWidth < hitRight
                                                || shots[i1][1] - shotHalfWidth < hitLeft && shots[i1][1] + shotHalfWidth > hitRight) {
                                            shots[i1][2] = enemyData[i3][2] + animTable[enemyData[i3][0]][1];
                                            i2 = i3;
                                        }
                                    }
                                }
                                if (i2 != -1) {
                                    enemyData[i2][8] -= shotDamage[shots[i1][0]][1][weaponLevel];
                                    score += 5;
                                    comboTimer = 0;
                                    // Sparks start near the midpoint between enemy and player x,
                                    // shifted by a random part of half the enemy's half width; for
                                    // example, with enemy x 20000, player x 10000 and half width
                                    // 2048, x is 15000 - 1024 + Game.random(1024).
                                    int i3 = (-animTable[enemyData[i2][0]][0] >> 1) + Game.random(animTable[enemyData[i2][0]][0] >> 1)
                                            + (enemyData[i2][1] + playerX >> 1);
                                    for (int i4 = 0; i4 < 5; i4++) {
                                        int i5 = Game.random(1536) - 768;
                                        int i6 = Game.random(768) - 256;
                                        int a1 = Game.randomRange(1536, 3072);
                                        // Sparks spawn at the enemy's bottom edge, where the beam
                                        // now ends.
                                        Game.addParticle(i3, enemyData[i2][2] + animTable[enemyData[i2][0]][1], i5, i6, 0, 0, a1, a1, (byte) 10,
                                                bgPalettes[shots[i1][0]][Game.random(4)], (byte) 0);
                                    }
                                    if (Main.frameCount % 4 < 2) {
                                        enemyData[i2][10] = 1;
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
            if (effectActive[i1]) {
                int c1 = scaleX(effectData[i1][1] >> 8);
                int d1 = scaleY(effectData[i1][2] >> 8);
                if (!effectFading[i1]) {
                    switch (effectData[i1][0]) {
                        case 0:
                            {
                                int i2 = effectBaseSize + effectData[i1][5] % 4;
                                // Alternates between the two colours of bulletColors[2] every
                                // frame, so triangle bullets flicker.
                                paint.setColor(bulletColors[2][Main.frameCount % 2]);
                                Game.fillTriangle(canvas, paint, c1 + effectOffsets[i1][0], d1 + effectOffsets[i1][1], c1 + effectOffsets[i1][2], d1 + effectOffsets[i1][3],
                                        c1 + effectOffsets[i1][4], d1 + effectOffsets[i1][5]);
                                break;
                            }
                        case 1:
                            {
                                // The size pulses by 0 to 3 units with the counter; the core is
                                // drawn over the outer disc using the smaller bulletCoreSize.
                                int i2 = effectBaseSize + scaleX(effectData[i1][5] % 4);
                                paint.setColor(bulletColors[2][1]);
                                Game.fillOval(canvas, paint, c1, d1, i2 >> 1, i2 >> 1);
                                int i3 = bulletCoreSize + scaleX(effectData[i1][5] % 4);
                                paint.setColor(bulletColors[2][0]);
                                Game.fillOval(canvas, paint, c1, d1, i3 >> 1, i3 >> 1);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    switch (effectData[i1][0]) {
                        case 0:
                        case 1:
                            {
                                // As the counter grows, the outer disc shrinks; for example, with
                                // bulletSize 8 and a counter of 3, its radius is 5, while the ring
                                // below grows to bulletCoreSize + 3.
                                int i2 = effectBaseSize - effectData[i1][5];
                                paint.setAlpha(255 - effectData[i1][5] * 255 / effectBaseSize);
                                paint.setColor(bulletColors[2][1]);
                                Game.fillOval(canvas, paint, c1, d1, i2, i2);
                                paint.setColor(bulletColors[2][0]);
                                Game.drawOval(canvas, paint, c1, d1, i2, i2);
                                int i3 = bulletCoreSize + effectData[i1][5];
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
    static void updatePickups() {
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
                            SndManager.playSound(12, false);
                            lives++;
                        } else if (items[i1][4] == itemTypeWeapon) {
                            SndManager.playSound(11, false);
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

    static void drawSparks(Canvas canvas, Paint paint) {
        for (int i1 = 0; i1 < 16; i1++) {
            if (shotUsed[i1]) {
                int c1 = scaleX(shotData[i1][0] >> 8);
                int d1 = scaleY(shotData[i1][1] >> 8);
                // Draws the debris sprite at unit scale, passing [5] as it currently stands.
                Game.drawSprite(canvas, shotData[i1][4], c1, d1, 1.0F, 1.0F, shotData[i1][5], 0, 0);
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

    static void drawPopups(Canvas canvas, Paint paint) {
        for (int i1 = 0; i1 < 24; i1++) {
            if (scorePopupActive[i1]) {
                int c1 = scaleX(scorePopups[i1][0] >> 8);
                int d1 = scaleY(scorePopups[i1][1] >> 8);
                // the text grows with the combo
                float f1 = Game.fontSizes[Main.screenSize][2] + Game.fontSizes[Main.screenSize][2] * combo / 500;
                // A black copy one pixel down and to the right is drawn first as a shadow under
                // the yellow text, and both use the popup's alpha.
                paint.setARGB(scorePopups[i1][4], 0, 0, 0);
                Game.drawString(canvas, paint, "+" + scorePopups[i1][3], c1 + 1, d1 + 1, f1);
                paint.setARGB(scorePopups[i1][4], 255, 255, 20);
                Game.drawString(canvas, paint, "+" + scorePopups[i1][3], c1, d1, f1);
            }
        }
    }

    static void updateSparks() {
        for (int i1 = 0; i1 < 16; i1++) {
            if (shotUsed[i1]) {
                shotData[i1][0] += shotData[i1][2];
                shotData[i1][1] += shotData[i1][3];
                shotData[i1][5] -= 10;
                if (shotData[i1][5] < 10) {
                    shotUsed[i1] = false;
                }
            }
        }
    }

    static void updatePopups() {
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

/*
 * Renders the enemies and the weapon and scenery effects, and moves the effect particles, all from
 * static slot arrays that game logic fills each frame. Positions are held in 1/256-pixel fixed
 * point on a logical 320-unit-high playfield, and scaleX/scaleY map them to the screen.
 * drawEnemies paints every shadow before any body, so a body is never hidden under another enemy's
 * shadow. drawShots picks a shape by shots[i][0], which is also the palette row. Mode 1 draws at
 * targetX/targetY and may aim at the enemy slot in lockIndex. Drawing also writes state: it clears
 * hit flags and clamps the pillar counter.
 */
	
	//------------------------------------------------------------------------------
	// Misc
	//------------------------------------------------------------------------------
	
	//------------------------------------------------------------------------------
	// Effects
	//------------------------------------------------------------------------------
	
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
				int moveAnim = (playerTimer >> 8) - 4;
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
					int phantomFrame = (playerTimer >> 8) - 4;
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
	static void updateEnemyBullets() {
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
	
	static void drawShots(Canvas gc, Paint pt) {
		// Slots are drawn in ascending order, so higher slots overlap lower ones.
		for (int i = 0; i < 50; i++) {
			// Ignore if not active
			if (!shotActive[i]) continue;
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
						gc.drawRect(posX - laneOffset, posY,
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
				int targetAX = scaleX(playerX >> 8);
				int targetAY = scaleY(playerY >> 8);
				
				switch(shots[i][0]) {
				case 0: // Laser beam
					// shots[i][5] below 15 means the beam is charging, and only the outline is
					// drawn.
					if (shots[i][5] >= 15) {
						// Occasional screen flash
						if (Main.frameCount % 8 == 0) {
							// Every 8th frame a white overlay is drawn. Its alpha grows with
							// beamLevel: level 2 gives 0x14 + 40 = 60.
							Game.fillRectAlpha(gc, pt, 0, 0, Game.screenWidth, Game.screenHeight, 0xffffff, 0x14 + (weaponLevel * 20));
						}
						if (lockIndex != -1) {
							// Beam ends at the locked enemy
							int beamDestX = scaleX(enemyData[lockIndex][1] >> 8); 
							// distanceBetween takes (x1, x2, y1, y2) in 1/256 units. A 260-pixel
							// beam gives 260 / 26 + 1 = 11 segments.
							int beamDestY = scaleY(enemyData[lockIndex][2] >> 8);

							// Segment count grows with the beam's length
							int beamLineScale = ((manhattanDistance(playerX, enemyData[lockIndex][1], playerY, enemyData[lockIndex][2]) >> 8) / 26 + 1);

							// Sparks and the sound fire together once every 20 frames, not every
							// frame.
							if (Main.frameCount % 20 == 0) {
								Game.spawnBeamSparks(targetAX, targetAY, beamDestX, beamDestY, beamLineScale);
								SndManager.playSound(9, false);
							}

							// Outer glow layer
							for (int k = 0; k < weaponLevel; k++) {
								// For k below beamLevel, only k = 0 and 2 draw an outer pass.
								// Level 3 gives two outer passes and one middle pass, from k = 1.
								if (k == 0 || k == 2) {
									Game.drawBeam(gc, pt, targetAX, targetAY,
										beamDestX, beamDestY, 1, beamLineScale, 
										bgPalettes[shots[i][0]][2], Game.beamGlowStyle);
								}
							} 
							// Middle glow layer
							for (int k = 0; k < weaponLevel; k++) {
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
								beamDestX, beamDestY, (weaponLevel >> 1) + 1, beamLineScale, 
								bgPalettes[shots[i][0]][0], Game.beamCoreStyle);
						} else {
							// No enemy locked: beam goes to the top of the screen
							int beamLineScale = (playerY >> 8) / 26 + 1;

							// An end y of -10 puts the beam's tip just above the screen. The
							// segment count uses the distance from the top: targetY = 260 px gives
							// 11.
							if (Main.frameCount % 20 == 0) {
								Game.spawnBeamSparks(targetAX, targetAY, targetAX, -10, beamLineScale);
								SndManager.playSound(9, false);
							}

							// Outer glow layer
							for (int k = 0; k < weaponLevel; k++) {
								if (k == 0 || k == 2) {
									Game.drawBeam(gc, pt, targetAX,
										targetAY, targetAX, -10, 1, beamLineScale, 
										bgPalettes[shots[i][0]][2], Game.beamGlowStyle);
								}
							} 
							// Middle glow layer
							for (int k = 0; k < weaponLevel; k++) {
								if (k == 1 || k == 3) {
									Game.drawBeam(gc, pt, targetAX, 
										targetAY, targetAX, -10, 1, beamLineScale, 
										bgPalettes[2][1], Game.beamGlowStyle);
								}
							}
							// Inner core
							Game.drawBeam(gc, pt, targetAX, targetAY,
								targetAX, -10, (weaponLevel >> 1) + 1, beamLineScale, 
								bgPalettes[shots[i][0]][0], Game.beamCoreStyle);
						}
					} else {
						// Charging: outline a triangle at the beam origin
						int originX = scaleX(playerX >> 8);
						// Triangle base width is the player's width, with the apex playerHeight
						// above the anchor; the line thickness follows beamLevel like the beam
						// core.
						int originY = scaleY(playerY >> 8);
						int halfWidth = scaleX(Game.playerHalfWidth);
						int height = scaleY(Game.playerHeight);
						Game.drawThickLine(gc, pt, originX - halfWidth, originY, originX, originY - height,
							(weaponLevel >> 1) + 1, 3, bgPalettes[shots[i][0]][0]);
						Game.drawThickLine(gc, pt, originX + halfWidth, originY, originX, originY - height,
							(weaponLevel >> 1) + 1, 3, bgPalettes[shots[i][0]][0]);
						Game.drawThickLine(gc, pt, originX - halfWidth, originY, originX + halfWidth, originY,
							(weaponLevel >> 1) + 1, 3, bgPalettes[shots[i][0]][0]);
					}
					break;
				case 1: // Vortex-style tornado
					// save pairs with the restore below, so the clip does not leak into later
					// drawing.
					gc.save();
					// Clipping to the rows above targetY keeps the tornado from drawing below its
					// anchor.
					gc.clipRect(0, 0, Game.screenWidth, scaleY(playerY >> 8));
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
								int galeSize = Game.randomRange(512, 1024);
								Game.spawnParticle((playerX + (spinAmount << 8)), playerY - (spinOffset << 8), 
									-Game.randomRange(256, 512), -Game.randomRange(256, 512), -50, 0, galeSize, galeSize, (byte) 30, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
							} else {
								int galeSize = Game.randomRange(512, 1024);
								Game.spawnParticle((playerX + (spinAmount << 8)), playerY - (spinOffset << 8),
									Game.randomRange(256, 512), -Game.randomRange(256, 512), 50, 0, galeSize, galeSize, (byte) 30, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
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
					int debrisSize = Game.randomRange(512, 1024);
					// Walks the pillar in 1280-unit steps (5 logical pixels). Each side gets its
					// own 1-in-60 roll, and all sparks this frame share one speed.
					for (int k = shots[i][2]; k < playerY; k += 1280) {
						if (Game.random(60) == 0) { // Left sparks
							Game.spawnParticle((playerX - ((shots[i][5]>>1) << 8)), k, -256, -256, 17, 17, debrisSize, debrisSize, (byte) 15, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
						}
						if (Game.random(60) == 1) { // Right sparks
							Game.spawnParticle((playerX + ((shots[i][5]>>1) << 8)), k, 256, -256, -17, 17, debrisSize, debrisSize, (byte) 15, bgPalettes[shots[i][0]][(Main.frameCount % 3) + 1], (byte) 0);
						}
					}
					break;
				}
			}
		}		
	}
	
}
