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
package com.renrolia.wingwarriorsPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Every member is static, so there is one shared copy of this state and renderFrame is called
 * without an instance.
 */
public class GameScreen
{
    static int weaponLevel;
    static int weaponIndex;
    /**
     * Weapon icons are sprite 93 plus weaponIndex, and the pause screen looks up its name through
     * MenuScreen.weaponNameIds[weaponIndex].
     */
    static int stageTimer;
    /**
     * Only its value modulo 4 (or modulo 2 in state 26) is read here, to blink the last life icon
     * or the life count.
     */
    static int lifeBlinkTimer;
    static int stageScore;
    /**
     * Shown as "x" plus whole part plus "." plus remainder of a division by 100, so it is kept in
     * hundredths: 250 prints as "x2.50".
     */
    static int score;
    static int lives;
    static int controlMode;
    static int transitionPhase;
    /**
     * Row of enemyData that belongs to the boss; column 8 of that row is scaled against bossMaxHp
     * to size the boss bar.
     */
    static int bossIndex;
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
    static int scoreMultiplier;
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
     * Indexes backgroundSprites, stageNames, stageIconSprites and dialogueScripts, so it must stay
     * below the length of each.
     */
    static byte stageIndex;
    /**
     * Offsets added to every background tile position; refreshed by updateShake only in the live
     * play states.
     */
    static int shakeX;
    static int shakeY;
    static boolean flashActive;
    /**
     * Alpha of the full-screen white flash; it drops by flashFadeStep each drawn frame until it
     * reaches zero or below.
     */
    static int flashAlpha;
    static int flashFadeStep;
    static int bossMaxHp;
    /**
     * Width in pixels of the boss bar's coloured part, rewritten every frame the bar is shown.
     */
    static int bossBarFill;
    /**
     * 46080 means full: the gauge is hidden at or above it and its fill is specialEnergy/46080 of
     * the bar; below 15360, a third, an active special makes it flash.
     */
    static int specialEnergy;
    static boolean specialActive;
    /**
     * Any non-zero value selects the pause screen in renderFrame, whatever Main.state is.
     */
    static int pauseMode;
    /**
     * Drawn over the screen in state 26, faded in during transitionPhase 0 and fully opaque
     * afterwards.
     */
    static Bitmap offscreenBitmap;
    static int difficulty;
    static boolean stageCleared;
    static byte[][] enemyPatterns;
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
    static final int warningBandTopY = dialogueTopY + (bannerHeight >> 1) - MenuScreen.bandHalfHeight;
    static final int warningBandBottomY = dialogueBottomY + (bannerHeight >> 1) - MenuScreen.bandHalfHeight;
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
    static int[][] enemyData;
    static boolean[] enemyActive;
    static final String[] stageNames;
    static final int[] stageIconSprites;
    static final short[][][][] dialogueScripts;
    /**
     * Indexed by screen size and then by row; each colour paints one pixel row of the boss bar, so
     * the bar's pixel height is bossBarColorRows.
     */
    static final int[][] bossBarColors;
    static final int bossBarColorRows;
    static final int bossBarMaxWidth;
    static final int bossBarHeight;
    static final int bossBarX;
    static final int bossBarY;

    /**
     * Draws the whole frame for the current pause mode and Main.state, sharing one Paint across
     * all layers, which is why each block that changes alpha or style sets it back.
     */
    static void renderFrame(Canvas canvas, Paint paint)
    {
        // The pause screen replaces the whole game picture, so nothing from the switch below is
        // drawn while paused.
        if (pauseMode != 0)
        {
            // Pause screen.
            MenuScreen.drawLayers(canvas, paint, 1);

            int hudPadding = Game.screenWidth / 5;
            int barHeight = hudBarHeight;
            // The top bar is at least hudBarWidth wide on each side of centre and widens when the
            // score text's half width is larger.
            int maxTopBarHalfWidth = Math.max(Game.getStringWidth(0, Main.texts[22] + String.valueOf(score)) >> 1, Game.hudBarWidth);

            // Score multiplier in the top right corner.
            paint.setColor(0xFFFF2222);
            // Drawn in red with a 1-pixel black shadow offset, near the top right corner 2 pixels
            // from the edges.
            Game.drawShadowedString(canvas, paint, 1, "x" + scoreMultiplier / 100 + "." + scoreMultiplier % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1, 0xFF000000);

            // Top bar with the score.
            paint.setColor(0xFF000000);
            canvas.drawRect(Game.screenHalfWidth - maxTopBarHalfWidth, 0.0F, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, paint);
            // Each triangle has its vertical edge on one end of the bar and its third point
            // barHeight further out on the top edge, giving the bar slanted ends.
            Game.fillTriangle(canvas, paint, Game.screenHalfWidth - maxTopBarHalfWidth, barHeight, Game.screenHalfWidth - maxTopBarHalfWidth, 0, Game.screenHalfWidth - maxTopBarHalfWidth - barHeight, 0);
            Game.fillTriangle(canvas, paint, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, Game.screenHalfWidth + maxTopBarHalfWidth, 0, Game.screenHalfWidth + maxTopBarHalfWidth + barHeight, 0);
            paint.setColor(0xFFFFFFFF);
            Game.drawString(canvas, paint, 0, Main.texts[22] + score, Game.screenHalfWidth, barHeight >> 1, 9, -1);

            // Header with the pilot's portrait and name.
            paint.setColor(0xFF000000);
            // Black header the height of the portrait, with the portrait sprite 196 +
            // selectedPilot at its left and the pilot name at its top.
            canvas.drawRect(0.0F, headerY, Game.screenWidth, headerY + bannerHeight, paint);
            Game.drawSprite(canvas, MenuScreen.selectedPilot + 196, 0, headerY, 1.0F, 1.0F, 255, 0, 0);
            paint.setColor(0xFFFFFFFF);
            Game.drawString(canvas, paint, 2, MenuScreen.pilotNames[MenuScreen.selectedPilot], 1, headerY - 1, 20, -1);

            // Stage score.
            int lineY = headerY + (bannerHeight >> 2);
            // The three stat rows sit at one, two and three quarters of the header height, each
            // with a label at the centre and its value at the right margin.
            int centerX = Game.screenHalfWidth;
            paint.setColor(0xFFFFFFFF);
            Game.drawString(canvas, paint, 1, Main.texts[27], centerX, lineY, 12, -1);
            Game.drawString(canvas, paint, 1, String.valueOf(stageScore), Game.screenWidth - Game.rightMargin, lineY, 10, -1);

            // Weapon and its level.
            lineY += (bannerHeight >> 2);
            Game.drawString(canvas, paint, 1, Main.texts[MenuScreen.weaponNameIds[weaponIndex]] + " x", centerX, lineY, 12, -1);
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

            PausePanel.draw(canvas, paint);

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
            String controlText = controlMode == 0 ? Main.texts[63] : controlMode == 2 ? Main.texts[66] : Main.texts[64];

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
                            Game.drawSprite(canvas, backgroundSprites[stageIndex][0], shakeX + 0,
                                            shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                            1.0F, 1.0F, 255, 0, 0);
                        } else {
                            Game.drawSprite(canvas, backgroundSprites[stageIndex][1], shakeX + 0,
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
                            canvas.drawRect(0.0F, warningBandBottomY + MenuScreen.bandHalfHeight - MenuScreen.bandHalfHeight * Main.stateTimer / 30,
                                            Game.screenWidth, warningBandBottomY + MenuScreen.bandHalfHeight + MenuScreen.bandHalfHeight * Main.stateTimer / 30,
                                            paint);
                            canvas.drawRect(0.0F, warningBandTopY + MenuScreen.bandHalfHeight - MenuScreen.bandHalfHeight * Main.stateTimer / 30,
                                            Game.screenWidth, warningBandTopY + MenuScreen.bandHalfHeight + MenuScreen.bandHalfHeight * Main.stateTimer / 30,
                                            paint);
                        }
                        else
                        {
                            canvas.drawRect(0.0F, warningBandBottomY, Game.screenWidth, warningBandBottomY + MenuScreen.bandHeight, paint);
                            canvas.drawRect(0.0F, warningBandTopY, Game.screenWidth, warningBandTopY + MenuScreen.bandHeight, paint);

                            // Scrolling warning text on both bands.
                            int textWidth = Game.getStringWidth(1, Main.texts[52]);
                            // One text copy more than fits, plus one, so a row shifted left by up
                            // to a text width still covers the screen: width 320 and text 100 give
                            // 5 copies starting between -99 and 0.
                            int count = Game.screenWidth / textWidth + 2;
                            int x = 0 - Main.frameCounter % textWidth;

                            paint.setColor(0xFFFFFFFF);

                            for (int i = 0; i < count; i++)
                            {
                                Game.drawString(canvas, paint, 1, Main.texts[52], x, warningBandBottomY + MenuScreen.bandHalfHeight, 8, -1);
                                // The upper band mirrors x about the screen, so its text scrolls
                                // in the opposite direction to the lower band's.
                                Game.drawString(canvas, paint, 1, Main.texts[52], Game.screenWidth - x - textWidth, warningBandTopY + MenuScreen.bandHalfHeight, 8, -1);
                                x += textWidth;
                            }
                        }
                    } else {
                        // hudPadding is the width of the weapon box at the bottom left; barHeight
                        // is the same value as hudBarHeight.
                        int hudPadding = Game.screenWidth / 5;
                        int barHeight = Game.spriteData[Main.screenSizeIndex][93][3] + 3;

                        // Draw the weapon icon and its level.
                        paint.setARGB(200, 0, 0, 0);
                        // Translucent box from the left edge to hudPadding, closed by a triangle
                        // that slants out barHeight further to the right at the bottom.
                        canvas.drawRect(0.0F, Game.screenHeight - barHeight, hudPadding, Game.screenHeight, paint);
                        Game.fillTriangle(canvas, paint, hudPadding, Game.screenHeight - barHeight, hudPadding, Game.screenHeight,
                                          hudPadding + barHeight, Game.screenHeight);

                        // Weapon sprite 93 + weaponIndex, placed by sprite 93's column 6 so all
                        // weapon icons line up on the same baseline.
                        Game.drawSprite(canvas, weaponIndex + 93, 1,
                                        Game.screenHeight - Game.spriteData[Main.screenSizeIndex][93][6],
                                        1.0F, 1.0F, 255, 0, 0);

                        paint.setColor(0xFFFFFFFF);
                        // The level text starts 2 pixels past the icon width, vertically at the
                        // middle of the bar.
                        Game.drawString(canvas, paint, 1, " x " + weaponLevel, Game.spriteData[Main.screenSizeIndex][93][3] + 2,
                                        Game.screenHeight - (barHeight >> 1) + 1, 12, -1);

                        // Special energy gauge, hidden when full.
                        if (specialEnergy < 46080) {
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
                            paint.setColor(specialActive ? 0xFFFFCC00 : 0xFFBBBBBB);

                            // Under a third of full energy while the special is active, the colour
                            // alternates white and red every 2 frames.
                            if (specialEnergy < 15360 && specialActive) {
                                paint.setColor(Main.frameCounter % 4 < 2 ? 0xFFFFFFFF : 0xFFFF0000);
                            }

                            // Fill grows from barHeight/4 to hudBarWidth in proportion to
                            // specialEnergy: barHeight 20, hudBarWidth 100 and energy 23040 give a
                            // right edge of 5 + 95*23040/46080 = 52.
                            canvas.drawRoundRect(new RectF(barHeight >> 2,
                                                           Game.screenHeight - (barHeight << 1),
                                                           (barHeight >> 2) + (Game.hudBarWidth - (barHeight >> 2)) * specialEnergy / 46080,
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
                                                           (barHeight >> 2) + (Game.hudBarWidth - (barHeight >> 2)) * specialEnergy / 46080,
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
                        int maxTopBarHalfWidth = Math.max(Game.getStringWidth(0, Main.texts[22] + String.valueOf(score)) >> 1, Game.hudBarWidth);

                        // The top bar repeats the pause screen layout but translucent, so the
                        // score stays readable over the game.
                        paint.setColor(0xFFFF2222);
                        Game.drawShadowedString(canvas, paint, 1, "x" + scoreMultiplier / 100 + "." + scoreMultiplier % 100, Game.screenWidth - 2, 2, 34, -1, 1, 1,
                                                0xFF000000);

                        paint.setARGB(200, 0, 0, 0);
                        canvas.drawRect(Game.screenHalfWidth - maxTopBarHalfWidth, 0.0F, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, paint);
                        Game.fillTriangle(canvas, paint, Game.screenHalfWidth - maxTopBarHalfWidth, barHeight, Game.screenHalfWidth - maxTopBarHalfWidth, 0, Game.screenHalfWidth - maxTopBarHalfWidth - barHeight, 0);
                        Game.fillTriangle(canvas, paint, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, Game.screenHalfWidth + maxTopBarHalfWidth, 0, Game.screenHalfWidth + maxTopBarHalfWidth + barHeight, 0);

                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 0, Main.texts[22] + score, Game.screenHalfWidth, barHeight >> 1, 9, -1);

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
                        bossBarFill = enemyData[bossIndex][8] * barW / bossMaxHp;

                        // One 1-pixel rectangle per colour row gives the bar its vertical
                        // gradient.
                        for (int i = 0; i < bossBarColorRows; i++)
                        {
                            paint.setColor(bossBarColors[Main.screenSizeIndex][i]);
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
                    Game.drawTouchControls(canvas, paint, pauseMode == 0 && !Game.hideTouchControls);

                    drawBombs(canvas);

                    drawScenery(canvas, paint);
                    drawParticles(canvas, paint);
                    drawPopups(canvas, paint);
                    drawShip(canvas, paint);
                    drawEffects(canvas, paint);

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
                                int size = scaleParticleSize(Game.randomBetween(1536, 2560));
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
                                int size = scaleParticleSize(Game.randomBetween(1536, 2560));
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
                    if (dialogueLine < dialogueScripts[stageIndex][MenuScreen.selectedPilot].length)
                    {
                        // Draw the background.
                        for (int i = 0; i < Game.screenHeight + backgroundTileHeight; i = backgroundTileHeight + i)
                        {
                            // Same background as play, but without updateShake, so the offsets
                            // left from the last play frame are reused.
                            if ((scrollPosition >> 8) + i < stageLength)
                            {
                                Game.drawSprite(canvas, backgroundSprites[stageIndex][0], shakeX + 0,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            } else {
                                Game.drawSprite(canvas, backgroundSprites[stageIndex][1], shakeX + 0,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            }
                        }

                        // Only sparks, enemies, bombs and the ship are drawn, so the scene behind
                        // the dialogue looks frozen without HUD or effects.
                        drawSparks(canvas, paint);
                        drawEnemies(canvas, paint);
                        drawBombs(canvas);
                        drawShip(canvas, paint);

                        // Upper banner with the stage icon and name.
                        Game.fillTranslucentRect(canvas, paint, 0, dialogueTopY, Game.screenWidth, dialogueTopY + bannerHeight, 0, 128);
                        // Upper translucent banner carries the stage icon at the left and the
                        // stage name along its top.
                        Game.drawSprite(canvas, stageIconSprites[stageIndex], 0, dialogueTopY, 1.0F, 1.0F, 255, 0, 0);
                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 2, stageNames[stageIndex], 1, dialogueTopY - 1, 20, -1);

                        // Lower banner with the pilot's portrait and name.
                        Game.fillTranslucentRect(canvas, paint, 0, dialogueBottomY, Game.screenWidth, dialogueBottomY + bannerHeight, 0, 128);
                        // The portrait is drawn flush with the right edge by subtracting its own
                        // column 3 width; the pilot name is placed at the right edge too.
                        Game.drawSprite(canvas, MenuScreen.selectedPilot + 196,
                                        Game.screenWidth - Game.spriteData[Main.screenSizeIndex][MenuScreen.selectedPilot + 196][3],
                                        dialogueBottomY, 1.0F, 1.0F, 255, 0, 0);
                        paint.setColor(0xFFFFFFFF);
                        Game.drawString(canvas, paint, 2, MenuScreen.pilotNames[MenuScreen.selectedPilot], Game.screenWidth - 1, dialogueBottomY - 1, 18, -1);

                        // Draw the text.
                        dialogueTicks++;

                        // Entry [0] of a script line is the text id and entry [1] chooses the
                        // banner: 0 means the upper one, any other value the lower one.
                        if (dialogueScripts[stageIndex][MenuScreen.selectedPilot][dialogueLine][1] == 0)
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
                            Game.drawTextBox(canvas, paint, new short[]{dialogueScripts[stageIndex][MenuScreen.selectedPilot][dialogueLine][0]}, Main.texts,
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
                            Game.drawTextBox(canvas, paint, new short[]{dialogueScripts[stageIndex][MenuScreen.selectedPilot][dialogueLine][0]}, Main.texts,
                                             Game.sideMargin, textY, Game.screenHalfWidth, 0,
                                             Game.fontMetrics[Main.screenSizeIndex][0] + 1, 12, dialogueTicks << 1, MenuScreen.inverseColor,
                                             dialogueTicks == 1);
                        }

                        // Until half the text length in ticks has passed, softkey 12 is shown and
                        // the break skips the final softkeys; a 40-character line switches to
                        // softkey 10 on tick 20.
                        if (dialogueTicks < Main.texts[dialogueScripts[stageIndex][MenuScreen.selectedPilot][dialogueLine][0]].length() >> 1)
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
                    if (transitionPhase == 0)
                    {
                        for (int i = 0; i < Game.screenHeight + backgroundTileHeight; i = backgroundTileHeight + i)
                        {
                            if ((scrollPosition >> 8) + i < stageLength)
                            {
                                Game.drawSprite(canvas, backgroundSprites[stageIndex][0], shakeX + 0,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            } else {
                                Game.drawSprite(canvas, backgroundSprites[stageIndex][1], shakeX + 0,
                                                shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                                1.0F, 1.0F, 255, 0, 0);
                            }
                        }

                        drawBombs(canvas);
                        drawShip(canvas, paint);

                        // Fade in the offscreen backdrop.
                        drawBackdrop(paint, false);
                        paint.setColor(0xFFFFFFFF);
                        // Alpha rises linearly over 30 ticks, e.g. tick 15 gives 127, and is reset
                        // to 255 because the Paint is shared.
                        paint.setAlpha(Main.stateTimer * 255 / 30);
                        canvas.drawBitmap(offscreenBitmap, 0.0F, 0.0F, paint);
                        paint.setAlpha(255);
                    }
                    else
                    {
                        drawBackdrop(paint, true);
                        canvas.drawBitmap(offscreenBitmap, 0.0F, 0.0F, paint);
                    }

                    int hudPadding = Game.screenWidth / 5;
                    int barHeight = Game.spriteData[Main.screenSizeIndex][93][3] + 3;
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
                    int maxTopBarHalfWidth = Math.max(Game.getStringWidth(0, Main.texts[22] + String.valueOf(score)) >> 1, Game.hudBarWidth);
                    paint.setARGB(200, 0, 0, 0);
                    canvas.drawRect(Game.screenHalfWidth - maxTopBarHalfWidth, 0.0F, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, paint);
                    Game.fillTriangle(canvas, paint, Game.screenHalfWidth - maxTopBarHalfWidth, barHeight, Game.screenHalfWidth - maxTopBarHalfWidth, 0, Game.screenHalfWidth - maxTopBarHalfWidth - barHeight, 0);
                    Game.fillTriangle(canvas, paint, Game.screenHalfWidth + maxTopBarHalfWidth, barHeight, Game.screenHalfWidth + maxTopBarHalfWidth, 0, Game.screenHalfWidth + maxTopBarHalfWidth + barHeight, 0);

                    paint.setColor(0xFFFFFFFF);
                    Game.drawString(canvas, paint, 0, Main.texts[22] + score, Game.screenHalfWidth, barHeight >> 1, 9, -1);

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
                            Game.drawSprite(canvas, backgroundSprites[stageIndex][0], shakeX + 0,
                                            shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                            1.0F, 1.0F, 255, 0, 0);
                        } else {
                            Game.drawSprite(canvas, backgroundSprites[stageIndex][1], shakeX + 0,
                                            shakeY + Game.screenHeight - i + (scrollPosition >> 8) % backgroundTileHeight,
                                            1.0F, 1.0F, 255, 0, 0);
                        }
                    }

                    drawEnemies(canvas, paint);
                    drawBombs(canvas);
                    drawEffects(canvas, paint);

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
}
