/*
 * Keeps fixed-size pools of bombs, shots and effect particles in static arrays, each with a
 * parallel boolean array that marks a slot in use. Spawn methods take the first free slot and
 * silently drop the request when the pool is full. Bomb positions and velocities are fixed point
 * with 8 fractional bits, which drawBombs shifts away before scaling to the screen.
 */
package com.renrolia.wingwarriorsPRO;
import android.graphics.Canvas;

public class GameScreen {
    static boolean hitFlag;
    static boolean effectsEnabled;
    static int state;
    static int bonusTimer2;
    static boolean shaking;
    static int cellSize;
    static boolean flashActive;
    static int cellOffsetX;
    static int flashAlpha;
    static int cellPadding;
    static int cursorIndex;
    static boolean active;
    static int[][] shots;
    static boolean[] bgLayerActive;
    static int[][] effectData;
    static int[][] effectOffsets;
    static double[] particleAngles;
    static boolean[] effectActive;
    static boolean[] effectFading;
    static int effectBaseSize;
    static int[][] bombs;
    static boolean[] bombUsed;

    /**
     * Records a pending cursor index and raises the active flag; the index is not range-checked
     * here.
     */
    static void setPending(int k)
    {
        cursorIndex = k;
        active = true;
    }

    static void spawnBomb(int kind, int x, int y)
    {
        // Only three bomb slots exist, and the loop stops after filling one.
        for(int i = 0; i < 3; i++)
        {
            if(bombUsed[i])
                continue;
            bombs[i][6] = 0;
            bombs[i][5] = 0;
            bombs[i][4] = kind;
            bombs[i][0] = x;
            bombs[i][1] = y;
            // Alternate the direction of the initial velocity
            bombs[i][2] = ((bonusTimer2 % 2) == 0) ? 1 << 9 : -1 << 9;
            bombs[i][3] = ((bonusTimer2 % 4) < 2) ? 1 << 9 : -1 << 9;
            bombUsed[i] = true;
            // Advanced only when a slot was taken, so a full pool does not shift the pattern.
            bonusTimer2++;
            break;
        }
    }

    static void spawnShot(int type, int x, int y, int speed, int xOff, int size, int life)
    {
        // There are fifty shot slots; y is stored at index 6 and the type at index 7.
        for(int i = 0; i < 50; i++)
        {
            if(bgLayerActive[i])
                continue;
            shots[i][7] = type;
            shots[i][0] = x;
            shots[i][6] = y;
            shots[i][1] = speed;
            shots[i][2] = xOff;
            shots[i][3] = size;
            shots[i][4] = (life * 30) / 30;
            shots[i][5] = 0;
            bgLayerActive[i] = true;
            break;
        }
    }

    static void spawnParticle(int type, int x, int y, int speed, boolean targetAngle, double angle)
    {
        // No particle is spawned unless both flags are set.
        if(!hitFlag || !effectsEnabled)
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
        cellSize = scaleX(num << 8);
        Game.vibrate(num * 40);
        if(flash)
        {
            flashActive = flash;
            cellOffsetX = (num >> 1) << 8;
            flashAlpha = 255;
            // num must be non-zero when flash is requested, since 255 is divided by it; num 4
            // gives padding 63 and offset 512.
            cellPadding = 255 / num;
        }
    }

    static void drawBombs(Canvas g)
    {
        for(int i = 0; i < 3; i++)
        {
            if(!bombUsed[i])
                continue;
            int x = scaleX(bombs[i][0] >> 8);
            int y = scaleY(bombs[i][1] >> 8);
            // Index 5 holds a stage. Below 2 the bomb sprite is drawn, tinted when index 6 equals
            // 20. At stage 2 the sprite at 99 plus kind is drawn instead, and any other stage
            // draws nothing.
            if(bombs[i][5] < 2)
            {
                if(bombs[i][6] == 20)
                    Game.drawSpriteTinted(g, 96+bombs[i][4], x, y, 1F, 1F, 255, 0, -1717986919, -1);
                else
                    Game.drawSprite(g, 96+bombs[i][4], x, y, 1F, 1F, 255, 0, 0);
            }
            else if(bombs[i][5] == 2)
            {
                // Blink every other frame
                if(Main.frameCounter % 2 == 0)
                    Game.drawSprite(g, 99+bombs[i][4], x, y, 1F, 1F, 255, 0, 0);
            }
        }
    }
}
