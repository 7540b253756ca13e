/*
 * Drives the game's front-end screens: the splash intro, the sound prompt, the main menu, options,
 * language, quit confirmation, two kinds of help pages, character select, stage select, the record
 * tables and a story-then-help sequence. Main.state picks the screen. enterState runs once after
 * Main.state has already been switched and sets that screen up. update runs each frame to read
 * keys and touches and choose the next state. drawLayers paints the same screen from the shared
 * static fields. Menu screens pass their entries to SelectionMenu through loadFrames, which also
 * fills frameIds with the state each entry leads to.
 */
package com.renrolia.wingwarriorsPRO;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import com.renrolia.ads.AdsManager;

/**
 * The class is never instantiated and every member is static. Screens therefore share their state:
 * a value left by one screen, such as savedSelection, selectedSlot, gameMode or layouts, is still
 * there when a later screen reads it.
 */
public class MenuScreen {

    /**
     * Step of the splash used when Main.variant is not 1. Steps 0 to 3 are drawn, and reaching 4
     * ends the intro. update advances it and resets Main.stateTimer each time the timer reaches
     * the 32-band count of gradientColors.
     */
    static int introPhase;
    /**
     * Help-page table for states 8 and 15, set to layoutsNormal or layoutsHard from Main.variant
     * on entry. Each row lists Main.helpTexts indices, one per line.
     */
    static short[][] layouts;
    static int layoutIndex;
    /**
     * Y of the first line of the current help page, chosen so that the page's line count times
     * helpLineHeight is centred on cellOriginY.
     */
    static int layoutY;
    /**
     * One x offset per line of the current help page. Line i starts (i + 1) screen widths to the
     * left and is eased to 0, so each lower line arrives later than the one above it.
     */
    static int[] slideOffsets;
    /**
     * Number of pages state 9 will show once the skip flags are applied, used as the denominator
     * of the "n/m" counter.
     */
    static int stageCount;
    static int stageNumber;
    /**
     * Row of stageLayouts being shown. It can be one ahead of stageNumber when a skip flag jumps a
     * page, so stageNumber, not this, drives the counter.
     */
    static int stageIndex;
    static int stageY;
    /**
     * Frames since the current state 9 page appeared. The draw passes it tripled to drawTextBlock
     * as the reveal time.
     */
    static int waitTicks;
    /**
     * Count of stepPattern entries matched so far. A key that does not match the expected step is
     * ignored and does not reset the count.
     */
    static int stepIndex;
    static int keyHoldCount;
    /**
     * Refreshed at the start of every update from the banner view: true only when the banner has a
     * height above zero and is shown. While it is true, the header logo, the character-screen
     * icons and the badge move down to clear the banner.
     */
    static boolean viewShown;
    /**
     * 0 after a fresh start from state 12, the list position picked in state 12, or 1 after stage
     * select. The character screen reads score row 0 when this is 0, and row selectedStage + 1
     * otherwise.
     */
    static int gameMode;
    static int selectedStage;
    /**
     * Cursor position a menu restores when it is entered again. It is written as entries are
     * chosen in state 5 and, on every frame, in state 12.
     */
    static byte savedSelection;
    static int stripIndex;
    static int stripTicks;
    /**
     * 0 while state 15 shows the selected character's story pages, 1 while it slides in the help
     * pages that follow.
     */
    static int stripPhase;
    /**
     * Current interpolated palette channels, 0 to 95. advanceGradient turns them into lightColor
     * and darkColor.
     */
    static short colorR;
    static short colorG;
    static short colorB;
    /**
     * Palette entry the current fade starts from.
     */
    static short fromR;
    static short fromG;
    static short fromB;
    /**
     * Palette entry the current fade ends at.
     */
    static short toR;
    static short toG;
    static short toB;
    /**
     * Both colours are opaque. lightColor is each channel plus 160 and darkColor is the raw
     * channels. They tint the backdrop, the stars and the shadows under text.
     */
    static int lightColor;
    static int darkColor;
    static int inverseColor;
    /**
     * Rebuilt on every backdrop draw so it always carries the current darkColor and lightColor.
     */
    static GradientDrawable gradient;
    /**
     * Character index 0 to 2. It picks the name, age, weapon, portrait images and story pages, and
     * wraps modulo 3 when changed.
     */
    static int selectedSlot;
    /**
     * Sub-mode of the character screen: 0 browsing, 1 character chosen and animating out, 2
     * backing out to state 12.
     */
    static int menuState;
    /**
     * Frame counter for state 11 and the record screen. It is reset to 0 whenever the selection or
     * sub-mode changes so the entry animations replay.
     */
    static int stateTicks;
    /**
     * slideX, scrollY and alpha are computed inside drawLayers for state 11 from stateTicks, not
     * in update.
     */
    static int slideX;
    static int scrollY;
    static int alpha;
    /**
     * Record table shown, 0 to 4, with optionScroll as the x offset from which its rows slide in.
     */
    static int optionIndex;
    static int optionScroll;
    /**
     * Built by loadFrames for the current menu. frameSets holds the text-index rows handed to
     * SelectionMenu, frameIds the state each entry opens (or -1 for entries that stay), and
     * frameTags the Main.texts index shown in the scrolling footer for each entry.
     */
    static byte[][] frameSets;
    static byte[] frameIds;
    static byte[] frameTags;
    /**
     * Menu title text index, looked up by Main.state. It has one entry for each state 0 to 15, and
     * -1 entries are states without a title.
     */
    static final byte[] menuTitleIds = {-1, -1, -1, 9, -1, -1, 24, 6, -1, -1, 25, -1, 1, 64, 65, -1};
    /**
     * Each pageSet row lists the text indices of one menu entry. enterState passes a pageSet with
     * its matching footer-tag array to loadFrames.
     */
    static final byte[][] pageSetA = {{0}, {1}, {2}, {3}};
    static final byte[] blankIds = {-1, -1, -1, -1};
    static final byte[] tileIds = {46, 46, 46, 46};
    static final byte[][] pageSetB = {{11}, {10}};
    static final byte[] emptyPair = {-1, -1};
    static final byte[] pairIds = {37, 37};
    static final byte[][] pageSetC = {{1}, {2}, {3}, {4}};
    /**
     * States opened by the four main-menu entries, in list order.
     */
    static final byte[] defaultIds = {12, 6, 9, 8};
    /**
     * Footer text indices for the four main-menu entries.
     */
    static final byte[] altIds = {38, 39, 40, 41};
    static final byte[][] pageSetD = {{11, 10}, {15, 16}, {17}};
    /**
     * Option entries: -1 marks the sound and vibration toggles, which stay on the screen. The
     * third value is the state the last entry opens.
     */
    static final byte[] menuIds = {-1, -1, 10, 5};
    static final byte[] codesB = {37, 43, 46};
    static final byte[][] pageSetE = {{8}, {7}};
    static final byte[] pairIdsB = {45, 45};
    static final byte[][] pageSetF = {{63}, {64}, {66}, {65}};
    /**
     * States opened by the play-menu entries in full-list order. loadFrames drops the middle two
     * while they are locked, so list positions shift.
     */
    static final byte[] resultIds = {11, 13, 11, 14};
    static final byte[] resultCodes = {47, 48, 67, 49};
    static final byte[][] pageSetG = {{54}, {55}, {56}};
    /**
     * These static finals are computed once, when the class loads, from Game's screen metrics.
     * Game's sizes and Main.font must be set before MenuScreen is first touched, or every layout
     * value is frozen at the wrong numbers. Example: height 800 gives a menuItemHeight of 8000 / 89 =
     * 89.
     */
    static final int menuItemHeight = Game.height * 10 / 89;
    /**
     * Marquee footer geometry: footerTop keeps the bar above the soft keys with a height128 gap,
     * and textOffset is the text's drop inside the bar.
     */
    static final int footerHeight = Game.height16;
    static final int textOffset = Game.height64;
    static final int footerTop = Game.height - footerHeight - Game.softKeyHeight - Game.height128;
    static final short startX = (short) Game.width32;
    /**
     * Menus start midway between quarterHeight and footerTop. Addition binds before the shift, so
     * quarterHeight 200 and footerTop 700 give (200 + 700) >> 1 = 450.
     */
    static final short startY = (short) (Game.quarterHeight + footerTop >> 1);
    /**
     * Thirty-two opaque colours for the splash sweep. Each step adds 0x11 to red and green,
     * running from blue to white in 16 entries, then back down in mirror order.
     */
    static final int[] gradientColors = new int[]{-16776961, -15658497, -14540033, -13421569,
        -12303105, -11184641, -10066177, -8947713, -7829249, -6710785,
        -5592321, -4473857, -3355393, -2236929, -1118465, -1, -1, -1118465, -2236929, -3355393,
        -4473857, -5592321, -6710785, -7829249, -8947713, -10066177, -11184641, -12303105, -13421569,
        -14540033, -15658497, -16776961};
    /**
     * Each row is one help page of helpTexts indices, and rows may differ in length. Line count
     * times helpLineHeight centres the page vertically.
     */
    static final short[][] layoutsNormal = new short[][]{
        {1, 3, 0, 2},
        {4, 5, 0, 6},
        {21, 0, 22, 23, 24, 25, 26, 27}
    };
    /**
     * Matches layoutsNormal except for the last entry of the first page.
     */
    static final short[][] layoutsHard = new short[][]{
        {1, 3, 0, 7},
        {4, 5, 0, 6},
        {21, 0, 22, 23, 24, 25, 26, 27}
    };
    /**
     * Taken from layoutsNormal only, so both tables must keep the same number of pages.
     */
    static final int layoutCount = layoutsNormal.length;
    static final int helpLineHeight = Game.fontMetrics[Main.font][1];
    static final int cellOriginX = Game.width8;
    static final int cellOriginY = Game.halfHeight;
    /**
     * Pages for the typewriter help screen (state 9). Each row lists Main.helpTexts indices that
     * Game.countLines wraps to width minus width8 before centring.
     */
    static final short[][] stageLayouts = new short[][]{
        {8, 0, 9, 10, 11},
        {12, 0, 13, 14, 15},
        {16, 0, 17, 0, 18, 19}
    };
    static final int stageLayoutCount = stageLayouts.length;
    static final int stageLineHeight = Game.fontMetrics[Main.font][1];
    // key sequence that unlocks the cheats: up, down, left, right, three times
    static final int[] stepPattern = new int[]{0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
    static boolean cheatEnabled = false;
    /**
     * Info rows on the character screen start at menuLeft and each lower row starts menuGap
     * further left. menuRowStep adds half a line of gap: row height 30 with line height 24 gives
     * 30 + 12 = 42.
     */
    static final int menuLeft = Game.halfWidth + Game.width16;
    static final int menuGap = Game.width16;
    static final int menuRowHeight = Game.fontMetrics[Main.font][2];
    static final int menuRowStep = menuRowHeight + (Game.fontMetrics[Main.font][1] >> 1);
    /**
     * Per-row x offsets of the three character info bars: large values are off-screen right and 0
     * is in place.
     */
    static int[] slotOffsets = new int[3];
    /**
     * Parallel arrays indexed by selectedSlot. The labels are padded to six characters so that
     * record rows line up.
     */
    static final String[] characterNames = new String[]{
        "KAI", "GAIA", "RAIDEN"
    };
    static final String[] characterLabels = new String[]{
        "KAI   ", "GAIA  ", "RAIDEN"
    };
    static final String[] characterAges = new String[]{
        "21", "32", "64"
    };
    /**
     * Main.texts indices of each character's weapon name.
     */
    static final int[] weaponNameIds = new int[]{32, 33, 34};
    /**
     * Icon metrics come from sprite entry 18 of the current font. Padding is a sixteenth of the
     * width (64 gives 4). slotTop plus the font height equals slotSize + 2 * padding, the icon y
     * that both update and drawLayers use for the hit box and the drawing.
     */
    static final int slotWidth = Game.spriteData[Main.font][18][3];
    static final int slotSize = Game.spriteData[Main.font][18][5];
    static final int slotPadding = slotWidth >> 4;
    static final int slotTop = slotSize + (slotPadding << 1)
            - Game.fontMetrics[Main.font][2];
    /**
     * Number of stage entries that can be picked in state 13, and the gate that opens the middle
     * play-menu entries. It is 0 unless set elsewhere.
     */
    static int continueLimit = 0;
    /**
     * Five record tables of three rows each. Row 0 is read for a fresh game and rows 1 and up for
     * stages; the record screen pages through all five.
     */
    static int[][] slotTypes = new int[5][3];
    static int[][] slotScores = new int[5][3];
    static String[][] slotLabels = new String[5][3];
    /**
     * Per character, rows of Main.texts indices; each row is one story page of state 15.
     */
    static final short[][][] storyLines;
    static int gradientTicks;
    static int gradientIndex;
    static final short[][] gradientPalette;

    static {
        // Each table is seeded with the three characters in order, scored 3000, 2000 and 1000.
        // (col + 3) % 3 equals col for 0 to 2.
        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < 3; ++col) {
                MenuScreen.slotTypes[row][col] = (col + 3) % 3;
                MenuScreen.slotScores[row][col] = 3000 - col * 1000;
                MenuScreen.slotLabels[row][col] = MenuScreen.characterLabels[(col + 3) % 3];
            }
        }
        storyLines = new short[][][]{
            {{96}, {97}, {98}},
            {{99}, {100}, {101}},
            {{102}, {103}, {104}}
        };
        // Starting at 80 makes the very first advanceGradient call pass the > 80 test at 81, so a
        // palette step is loaded at once.
        gradientTicks = 80;
        gradientIndex = 0;
        // Palette channels stay at or below 95 so that adding 160 in advanceGradient never passes
        // 255 and spills into the next byte.
        gradientPalette = new short[][]{
            {0, 50, 95},
            {25, 25, 95},
            {50, 0, 95},
            {95, 0, 50},
            {95, 25, 25},
            {95, 50, 0},
            {50, 95, 0},
            {25, 95, 25},
            {0, 60, 80}
        };
    }

    /**
     * Per-frame input and transition logic for whichever screen Main.state selects. Each case
     * reads keys and touches, eases its animations, and calls Main.setState when the screen is
     * left. The break right after setState keeps that frame from acting on stale screen data.
     */
    static void update() {
        if (Main.bannerView != null) {
            viewShown = Main.bannerView.getHeight() > 0
                    && Main.bannerView.isShown();
        }

        switch (Main.state) {
            // Splash: it ends either when ready or on any confirm key or the left soft key. Ending
            // loads both text tables for the current language, saves record slot 1 and opens the
            // sound prompt (state 3).
            case 1: {
                boolean isReady;
                // Variant 1 is a timed logo; drawLayers fades it out by tick 150, so 160 leaves it
                // blank for a moment before moving on.
                if (Main.variant == 1) {
                    isReady = Main.stateTimer >= 160;
                } else {
                    // Other variants step introPhase every 32 ticks. Because enterState starts the
                    // timer at 16, phase 0 lasts half as long as the others.
                    if (Main.stateTimer >= gradientColors.length) {
                        ++introPhase;
                        Main.stateTimer = 0;
                    }
                    isReady = introPhase > 3;
                }

                if (!isReady && !Game.keyPressed((byte) 1, true) && !Game.keyPressed((byte) 23, true)
                        && !Game.keyPressed((byte) 12, true) && !Game.softKeyPressed(0)) {
                    break;
                }

                StringTable.loadText(Main.language, 0, Main.texts, null);
                StringTable.loadText(Main.language, 1, Main.helpTexts, null);
                Main.records.save(1);
                Main.setState(3);
                break;
            }

            // Sound prompt: list position 1 turns sound on and anything else leaves it off, then
            // state 4 loads the menu images.
            case 3:
                SelectionMenu.update();
                if (SelectionMenu.finished) {
                    SndManager.enabled = SelectionMenu.selectedIndex == 1;
                    Main.setState(4);
                }
                break;

            // Main menu. Back or the right soft key opens the quit confirmation (state 7). A
            // picked entry records savedSelection and opens frameIds of that entry. An entry whose
            // target is 11 first starts a fade, and the change waits in the else branch below
            // until Game.fadeFinished.
            case 5: {
                if (!Game.fadingOut) {
                    if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                        SndManager.playSound(2, false);
                        Main.setState(7);
                        break;
                    }

                    SelectionMenu.update();
                    if (SelectionMenu.finished) {
                        savedSelection = SelectionMenu.selectedIndex;
                        if (MenuScreen.frameIds[SelectionMenu.selectedIndex] == 11) {
                            Game.fadingOut = true;
                            Game.fadeTicks = 0;
                            break;
                        }

                        Main.setState(MenuScreen.frameIds[SelectionMenu.selectedIndex]);
                    }
                    break;
                }

                if (Game.fadeFinished) {
                    Main.setState(MenuScreen.frameIds[SelectionMenu.selectedIndex]);
                }
                break;
            }

            // Options (6) and play menu (12) share input handling. Back returns to the main menu
            // with its cursor reset to the first entry. Only the play menu mirrors the live cursor
            // into savedSelection, so returning to it lands on the last highlighted entry.
            case 6:
            case 12: {
                if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                    SndManager.playSound(2, false);
                    savedSelection = 0;
                    Main.setState(5);
                    break;
                }

                SelectionMenu.update();
                if (Main.state == 12) {
                    savedSelection = SelectionMenu.selectedIndex;
                }
                if (SelectionMenu.finished) {
                    // Entries whose target is -1 are toggles; confirming them does not leave the
                    // screen.
                    if (MenuScreen.frameIds[SelectionMenu.selectedIndex] != -1) {
                        Main.setState(MenuScreen.frameIds[SelectionMenu.selectedIndex]);
                        // Main.lastState is read after setState, so 12 here means the choice came
                        // from the play menu. Option choices leave gameMode unchanged.
                        if (Main.lastState == 12) {
                            gameMode = SelectionMenu.selectedIndex;
                        }
                    }
                    break;
                }

                // Position 0 is the sound toggle: value 0 is off. Music is stopped and track 0
                // restarted right away so the new setting applies without leaving the screen.
                if (SelectionMenu.valueChanged) {
                    if (SelectionMenu.selectedIndex == 0) {
                        SndManager.enabled = SelectionMenu.selections[SelectionMenu.selectedIndex] != 0;
                        SndManager.stopMusic();
                        SndManager.playMusic((byte) 0);
                    }
                    // Vibration has the opposite encoding: value 0 means on, matching how
                    // loadFrames seeds it. The support check matters because without vibration,
                    // position 1 is the next entry instead. A 300 ms buzz confirms switching it
                    // on.
                    if (Game.vibrationSupported && SelectionMenu.selectedIndex == 1) {
                        Game.vibrationEnabled = SelectionMenu.selections[1] == 0;
                        if (Game.vibrationEnabled) {
                            Game.vibrate(300);
                        }
                    }
                }
                break;
            }

            // Quit confirmation: position 0 goes back to the main menu and position 1 stops the
            // game loop and flags the quit request. Other positions do nothing.
            case 7: {
                if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                    SndManager.playSound(2, false);
                    Main.setState(5);
                    break;
                }

                SelectionMenu.update();
                if (SelectionMenu.finished) {
                    switch (SelectionMenu.selectedIndex) {
                        case 0:
                            Main.setState(5);
                            break;
                        case 1:
                            Game.running = false;
                            Game.quitRequested = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            }

            // Slide-in help pages. While cheats are off, each press of the direction that
            // stepPattern expects, or a touch on the matching screen edge, advances stepIndex.
            // Once all 12 are matched the cheats turn on and this block is skipped, so stepIndex
            // never indexes past the pattern.
            case 8: {
                if (!MenuScreen.cheatEnabled) {
                    if (Game.keyPressed((byte) 7, true) && keyHoldCount < 10) {
                        ++keyHoldCount;
                    }

                    // each step of the cheat sequence is a key or a touch on the matching screen edge
                    if ((Game.keyPressed((byte) 19, true) || Game.touchedIn(Game.quarterWidth, 0,
                            Game.width - Game.quarterWidth, Game.quarterHeight, true, false))
                            && stepPattern[stepIndex] == 0
                            || (Game.keyPressed((byte) 20, true) || Game.touchedIn(Game.softKeyWidth + 1,
                            Game.halfHeight + Game.quarterHeight, Game.width - Game.softKeyWidth - 2,
                            Game.height, true, false))
                            && stepPattern[stepIndex] == 1
                            || (Game.keyPressed((byte) 21, true) || Game.touchedIn(0, Game.quarterHeight,
                            Game.quarterWidth, Game.height - Game.quarterHeight, true, false))
                            && stepPattern[stepIndex] == 2
                            || (Game.keyPressed((byte) 22, true) || Game.touchedIn(Game.halfWidth + Game.quarterWidth,
                            Game.quarterHeight, Game.width, Game.height - Game.quarterHeight, true, false))
                            && stepPattern[stepIndex] == 3) {
                        ++stepIndex;
                    }

                    if (stepIndex == stepPattern.length) {
                        enableCheat();
                    }
                }

                // Each step is min(quarterWidth, |offset| / 3 + 1), which never exceeds the
                // distance left, so lines stop exactly at 0. Width 480 from -480: -360, -240,
                // -159, -105, -69 and so on down to 0.
                for (int slotOffset = 0; slotOffset < MenuScreen.slideOffsets.length; ++slotOffset) {
                    if (MenuScreen.slideOffsets[slotOffset] < 0) {
                        MenuScreen.slideOffsets[slotOffset] += Math.min(Game.quarterWidth,
                                Math.abs(MenuScreen.slideOffsets[slotOffset]) / 3 + 1);
                    }
                }

                if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                    SndManager.playSound(2, false);
                    Main.setState(5);
                    break;
                }

                // Confirm turns to the next page, recentring it and restarting the staggered
                // slide. After the last page it returns to the main menu.
                if (Game.keyPressed((byte) 1, true) || Game.keyPressed((byte) 23, true)
                        || Game.keyPressed((byte) 12, true) || Game.softKeyPressed(0)) {
                    if (MenuScreen.layoutIndex + 1 < MenuScreen.layoutCount) {
                        ++MenuScreen.layoutIndex;
                        MenuScreen.layoutY = cellOriginY
                                - (MenuScreen.layouts[MenuScreen.layoutIndex].length * MenuScreen.helpLineHeight >> 1);
                        MenuScreen.slideOffsets = new int[MenuScreen.layouts[MenuScreen.layoutIndex].length];
                        for (int slotOffset = 0; slotOffset < MenuScreen.slideOffsets.length; ++slotOffset) {
                            MenuScreen.slideOffsets[slotOffset] = -((slotOffset + 1) * Game.width);
                        }
                        break;
                    }

                    Main.setState(5);
                }
                break;
            }

            // Typewriter help pages. The first confirm while text is still revealing jumps
            // waitTicks to textDelay / 3, which the tripled draw time turns into textDelay. A
            // later confirm turns the page, or leaves after the last one.
            case 9: {
                ++waitTicks;

                if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                    SndManager.playSound(2, false);
                    Main.setState(5);
                    break;
                }

                if (Game.keyPressed((byte) 1, true) || Game.keyPressed((byte) 23, true)
                        || Game.keyPressed((byte) 12, true) || Game.softKeyPressed(0)) {
                    if (waitTicks < Game.textDelay / 3) {
                        waitTicks = Game.textDelay / 3;
                        break;
                    }

                    if (stageNumber + 1 < stageCount) {
                        ++stageIndex;
                        ++stageNumber;
                        // With the second page skipped, turning from page 0 lands on row 2. The
                        // counter still reads 1/2 then 2/2 because stageNumber only rises by one.
                        if (stageIndex == 1 && Main.skipSecondHelpPage == 1) {
                            ++stageIndex;
                        }
                        waitTicks = 0;
                        // The new page is measured at the same wrap width drawLayers uses, so the
                        // centring matches what is drawn.
                        byte lineCount = Game.countLines(stageLayouts[stageIndex], Main.helpTexts,
                                Game.width - Game.width8, 1);
                        stageY = Game.halfHeight - (lineCount * stageLineHeight >> 1);
                        break;
                    }

                    Main.setState(5);
                }
                break;
            }

            // Language list: the chosen position becomes Main.language, both text tables are
            // reloaded, records slot 1 is saved, and control returns to options.
            case 10: {
                if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                    SndManager.playSound(2, false);
                    Main.setState(6);
                    break;
                }

                SelectionMenu.update();
                if (SelectionMenu.finished) {
                    Main.language = SelectionMenu.selectedIndex;
                    StringTable.loadText(Main.language, 0, Main.texts, null);
                    StringTable.loadText(Main.language, 1, Main.helpTexts, null);
                    Main.records.save(1);
                    Main.setState(6);
                }
                break;
            }

            // Character select. While browsing, the three info bars ease in from the right; once a
            // character is chosen they ease out, and the animation feeds the fade timing below.
            case 11: {
                ++stateTicks;

                // Slide-out: row i starts only after stateTicks passes 5 * i, so the bars leave
                // five frames apart. Each step is half the offset plus 1, capped at quarterWidth,
                // so from 0 it goes 1, 2, 4, 7, 11 and so on.
                if (MenuScreen.menuState == 1) {
                    for (int slot = 0; slot < MenuScreen.slotOffsets.length; ++slot) {
                        if (MenuScreen.stateTicks > slot * 5) {
                            MenuScreen.slotOffsets[slot] += Math.min(Game.quarterWidth,
                                    (MenuScreen.slotOffsets[slot] >> 1) + 1);
                        }
                    }
                } else {
                    // Slide-in uses the same easing as the help lines, stopping exactly at 0.
                    for (int slot = 0; slot < MenuScreen.slotOffsets.length; ++slot) {
                        if (MenuScreen.slotOffsets[slot] > 0) {
                            MenuScreen.slotOffsets[slot] -= Math.min(Game.quarterWidth,
                                    MenuScreen.slotOffsets[slot] / 3 + 1);
                        }
                    }
                }

                int touchTop = (MenuScreen.slotPadding << 1) + MenuScreen.slotWidth;
                boolean scrollLeft = false;
                boolean scrollRight = false;
                // horizontal swipes across the lower screen change the character
                if (Game.touchedIn(0, touchTop, Game.width, Game.height - touchTop - Game.softKeyHeight, true, true)) {
                    // Resetting touchX to touchStartX makes one long drag fire once per further
                    // halfWidth of travel instead of on every frame.
                    if (Game.touchX - Game.touchStartX < -Game.halfWidth) {
                        Game.touchX = Game.touchStartX;
                        Game.touchState = 1;
                        scrollLeft = true;
                    }

                    if (Game.touchX - Game.touchStartX > Game.halfWidth) {
                        Game.touchX = Game.touchStartX;
                        Game.touchState = 1;
                        scrollRight = true;
                    }
                }

                // Browsing input is ignored while the screen is still fading in. Back fades out
                // and sets menuState 2. Confirm sets menuState 1. Directions and swipes step the
                // character with wrap-around: right from slot 2 gives (2 + 4) % 3 = 0, left from
                // slot 0 gives (0 + 2) % 3 = 2.
                if (!Game.fadingIn && MenuScreen.menuState == 0) {
                    if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                        SndManager.playSound(2, false);
                        Game.fadingOut = true;
                        Game.fadeTicks = 0;
                        Game.fadeFinished = false;
                        MenuScreen.menuState = 2;
                        MenuScreen.stateTicks = 0;
                    } else if (Game.keyPressed((byte) 1, true) || Game.keyPressed((byte) 23, true)
                            || Game.keyPressed((byte) 12, true) || Game.softKeyPressed(0)) {
                        SndManager.playSound(2, false);
                        MenuScreen.menuState = 1;
                        MenuScreen.stateTicks = 0;
                    } else if (Game.keyPressed((byte) 22, true) || scrollLeft) {
                        SndManager.playSound(1, false);
                        MenuScreen.selectedSlot =
                                (MenuScreen.selectedSlot + 3 + 1) % 3;
                        MenuScreen.stateTicks = 0;
                    } else if (Game.keyPressed((byte) 21, true) || scrollRight) {
                        SndManager.playSound(1, false);
                        MenuScreen.selectedSlot =
                                (MenuScreen.selectedSlot + 3 - 1) % 3;
                        MenuScreen.stateTicks = 0;
                    }

                    // This must stay in step with the icon y in drawLayers (slotTop plus the font
                    // height equals slotSize + 2 * padding), or touches would miss the drawn
                    // icons.
                    int iconY = slotTop + Game.fontMetrics[Main.font][2] - MenuScreen.scrollY;
                    if (viewShown) {
                        iconY += Game.height8;
                    }

                    for (int slot = 0; slot < 3; ++slot) {
                        // Icons are right-aligned. With width 480, slotWidth 64, padding 4 and
                        // slotSize 32, the three centres fall at 304, 372 and 440. Each hit box
                        // spans slotSize either side of the centre.
                        int slotX = Game.width + MenuScreen.slotSize - MenuScreen.slotPadding
                                - (MenuScreen.slotWidth + MenuScreen.slotPadding)
                                * (3 - slot);
                        if (Game.touchedIn(slotX - MenuScreen.slotSize, iconY - MenuScreen.slotSize,
                                MenuScreen.slotSize + slotX, iconY + MenuScreen.slotSize, true, true)) {
                            if (MenuScreen.selectedSlot != slot) {
                                SndManager.playSound(1, false);
                                MenuScreen.selectedSlot = slot;
                                MenuScreen.stateTicks = 0;
                            }
                            break;
                        }
                    }
                }

                // Backing out waits for the fade before returning to the play menu.
                if (MenuScreen.menuState == 2 && Game.fadeFinished) {
                    Main.setState(12);
                }

                // After a pick, the fade starts at tick 20 and the switch to state 20 waits for
                // both tick 30 and the end of the fade.
                if (MenuScreen.menuState == 1) {
                    if (MenuScreen.stateTicks == 20) {
                        Game.fadingOut = true;
                        Game.fadeTicks = 0;
                    }

                    if (MenuScreen.stateTicks >= 30 && Game.fadeFinished) {
                        Main.setState(20);
                    }
                }
                break;
            }

            // Stage select. Back returns to the play menu.
            case 13: {
                if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                    Main.setState(12);
                    SndManager.playSound(2, false);
                    break;
                }

                SelectionMenu.update();
                // locked entries cannot be chosen unless the cheats are on
                if (SelectionMenu.selectedIndex >= continueLimit && !cheatEnabled) {
                    SelectionMenu.finished = false;
                }
                // Every stage entry maps to state 11. gameMode = 1 tells the character screen
                // to show the score row for selectedStage rather than row 0.
                if (SelectionMenu.finished && MenuScreen.frameIds[SelectionMenu.selectedIndex] != -1) {
                    Main.setState(MenuScreen.frameIds[SelectionMenu.selectedIndex]);
                    gameMode = 1;
                    selectedStage = SelectionMenu.selectedIndex;
                }
                break;
            }

            // Record tables. Back also clears GameScreen.newRecord so the highlight does not
            // reappear. Right or a touch on the top-right area steps forward through the five
            // tables and left steps back, both wrapping. optionScroll is reset to width so the
            // rows slide in again.
            case 14:
                ++stateTicks;
                if (Game.keyPressed((byte) 4, true) || Game.softKeyPressed(1)) {
                    GameScreen.newRecord = false;
                    Main.setState(12);
                    SndManager.playSound(2, false);
                } else if (Game.keyPressed((byte) 22, true)
                        || Game.touchedIn(Game.halfWidth, 0, Game.width, Game.quarterHeight, true, false)) {
                    SndManager.playSound(1, false);
                    optionIndex = (optionIndex + 5 + 1) % 5;
                    optionScroll = Game.width;
                    stateTicks = 0;
                } else if (Game.keyPressed((byte) 21, true)
                        || Game.touchedIn(0, 0, Game.halfWidth, Game.quarterHeight, true, false)) {
                    SndManager.playSound(1, false);
                    optionIndex = (optionIndex + 5 - 1) % 5;
                    optionScroll = Game.width;
                    stateTicks = 0;
                }

                // Each step is optionScroll / 10 + 1, never more than what remains, so it lands on
                // 0. Width 480 goes 431, 387, 348 and so on.
                if (optionScroll > 0) {
                    optionScroll -= optionScroll / 10 + 1;
                }
                break;

            // Story then help. In phase 0, a confirm first completes the reveal, then turns the
            // story page. After the last page, phase 1 starts with the help slide-in already
            // prepared by enterState.
            case 15:
                ++stripTicks;
                if (stripPhase == 0) {
                    if (!Game.keyPressed((byte) 1, true) && !Game.keyPressed((byte) 23, true)
                            && !Game.keyPressed((byte) 12, true) && !Game.softKeyPressed(0)) {
                        break;
                    }
                    if (stripTicks < Game.textDelay) {
                        stripTicks = Game.textDelay;
                        break;
                    }
                    if (stripIndex + 1 < storyLines[selectedSlot].length) {
                        stripTicks = 0;
                        ++stripIndex;
                        stripPhase = 0;
                        break;
                    }
                    stripTicks = 0;
                    stripIndex = 0;
                    stripPhase = 1;
                    break;
                }

                if (stripPhase == 1) {
                    for (int slotOffset = 0; slotOffset < MenuScreen.slideOffsets.length; ++slotOffset) {
                        if (MenuScreen.slideOffsets[slotOffset] < 0) {
                            MenuScreen.slideOffsets[slotOffset] += Math.min(Game.quarterWidth,
                                    Math.abs(MenuScreen.slideOffsets[slotOffset]) / 3 + 1);
                        }
                    }
                    if (!Game.keyPressed((byte) 1, true) && !Game.keyPressed((byte) 23, true)
                            && !Game.keyPressed((byte) 12, true) && !Game.softKeyPressed(0)) {
                        break;
                    }
                    // Same page turning as state 8, except that finishing the last page opens
                    // state 4 instead of the main menu.
                    if (MenuScreen.layoutIndex + 1 < MenuScreen.layoutCount) {
                        ++MenuScreen.layoutIndex;
                        MenuScreen.layoutY = cellOriginY
                                - (MenuScreen.layouts[MenuScreen.layoutIndex].length * MenuScreen.helpLineHeight >> 1);
                        MenuScreen.slideOffsets = new int[MenuScreen.layouts[MenuScreen.layoutIndex].length];
                        for (int slotOffset = 0; slotOffset < MenuScreen.slideOffsets.length; ++slotOffset) {
                            MenuScreen.slideOffsets[slotOffset] = -((slotOffset + 1) * Game.width);
                        }
                        break;
                    }
                    Main.setState(4);
                }
                break;

            default:
                break;
        }
    }

    /**
     * One-time setup for the screen in Main.state. The parameter is not read, so Main.state must
     * already hold the new state. Every entry clears all fade flags and drops GameScreen's
     * backdrop bitmap and canvas first; screens that want a fade-in set it again below.
     */
    static void enterState(int newState) {
        int index = 0;
        Game.fadingIn = false;
        Game.fadingOut = false;
        Game.fadeFinished = false;
        GameScreen.backdropBitmap = null;
        GameScreen.backdropCanvas = null;
        switch (Main.state) {
            // Splash: loads its images and starts the timer at 16, half the band count. Record
            // slots 1, 0 and 2 are then read.
            case 1:
                Game.clearImageQueue();
                Game.queueImage(9);
                Game.queueImage(Main.variant);
                Game.queueImage(3);
                Game.loadQueuedImages();
                Main.stateTimer = gradientColors.length >> 1;
                Main.records.load(1);
                Main.records.load(0);
                Main.records.load(2);
                break;

            case 3:
                AdsManager.getInstance().onBannerShouldShow();
                loadFrames(pageSetB, pairIds);
                break;

            // Loads the menu images and restarts music, then moves on inside this same call. If
            // Main.previousState is 15 or more it opens the records screen (14), otherwise the
            // main menu (5), which reruns enterState for that state.
            case 4:
                Game.queueImage(9);
                Game.queueImage(2);
                Game.queueImage(3);
                Game.queueImage(11);
                Game.queueImage(12);
                Game.queueImage(13);
                Game.queueImage(10);
                Game.loadQueuedImages();
                MenuScreen.savedSelection = 0;
                SndManager.stopMusic();
                SndManager.playMusic((byte) 0);
                if (Main.previousState >= 15) {
                    Main.setState(14);
                    break;
                }
                Main.setState(5);
                break;

            case 5:
                // Only fades in when coming straight from the loading step. The cursor is put back
                // on the last chosen entry.
                if (Main.previousState == 4) {
                    Game.fadingIn = true;
                }
                loadFrames(pageSetC, altIds);
                SelectionMenu.selectedIndex = MenuScreen.savedSelection;
                break;

            case 6:
                loadFrames(pageSetD, codesB);
                break;

            case 7:
                loadFrames(pageSetE, pairIdsB);
                break;

            // Resets the cheat progress each visit and sets up the first page with every line
            // off-screen left, line i at -(i + 1) * width.
            case 8:
                // State 15 assigns layouts the same way.
                MenuScreen.layouts = Main.variant == 0 ? MenuScreen.layoutsNormal : MenuScreen.layoutsHard;
                MenuScreen.stepIndex = 0;
                MenuScreen.layoutIndex = 0;
                MenuScreen.layoutY = cellOriginY - (MenuScreen.layouts[MenuScreen.layoutIndex].length * MenuScreen.helpLineHeight >> 1);
                MenuScreen.slideOffsets = new int[MenuScreen.layouts[MenuScreen.layoutIndex].length];
                for (int offset = 0; offset < MenuScreen.slideOffsets.length; ++offset) {
                    MenuScreen.slideOffsets[offset] = -((offset + 1) * Game.width);
                }
                break;

            // Example: with only the first skip flag set, the pages start at row 1 and the count
            // drops from 3 to 2, so the counter reads 1/2.
            case 9: {
                MenuScreen.stageCount = MenuScreen.stageLayouts.length;
                MenuScreen.stageIndex = 0;
                MenuScreen.waitTicks = 0;
                MenuScreen.stageNumber = 0;
                if (Main.skipFirstHelpPage == 1) {
                    MenuScreen.stageIndex = 1;
                    --MenuScreen.stageCount;
                }
                if (Main.skipSecondHelpPage == 1) {
                    --MenuScreen.stageCount;
                }
                byte lineCount = Game.countLines(stageLayouts[MenuScreen.stageIndex],
                        Main.helpTexts, Game.width - Game.width8, 1);
                MenuScreen.stageY = Game.halfHeight - (lineCount * MenuScreen.stageLineHeight >> 1);
                break;
            }

            case 10:
                loadFrames(pageSetA, tileIds);
                break;

            // Hides the banner, fades in, selects the first character and places the info bars at
            // one, two and three screen widths right (480, 960, 1440 for width 480) so they arrive
            // one after another.
            case 11:
                AdsManager.getInstance().onBannerShouldHide();
                Game.fadingIn = true;
                MenuScreen.selectedSlot = 0;
                MenuScreen.menuState = 0;
                MenuScreen.stateTicks = 0;
                for (; index < MenuScreen.slotOffsets.length; ++index) {
                    MenuScreen.slotOffsets[index] = Game.width + Game.width * index;
                }
                break;

            // Requests an interstitial and shows the banner. It fades in only when returning from
            // character select. Coming from the main menu leaves the cursor wherever loadFrames
            // put it; otherwise savedSelection is restored.
            case 12:
                AdsManager.getInstance().requestInterstitial();
                AdsManager.getInstance().onBannerShouldShow();
                if (Main.previousState == 11) {
                    Game.fadingIn = true;
                }
                loadFrames(pageSetF, resultCodes);
                if (Main.previousState != 5) {
                    SelectionMenu.selectedIndex = MenuScreen.savedSelection;
                }
                break;

            case 13:
                loadFrames(pageSetG, null);
                break;

            // Opens on the table holding the new record if there is one, else table 0, with the
            // rows starting a screen width off.
            case 14:
                MenuScreen.optionIndex = 0;
                MenuScreen.optionScroll = Game.width;
                if (GameScreen.newRecord) {
                    MenuScreen.optionIndex = GameScreen.newRecordTable;
                }
                break;

            // Resets the story pages and prepares help page 0 as in state 8. It queues image 27 +
            // selectedSlot for the character backdrop layer and stops the music.
            case 15:
                MenuScreen.stripIndex = 0;
                MenuScreen.stripTicks = 0;
                MenuScreen.stripPhase = 0;
                MenuScreen.layouts = Main.variant == 0 ? MenuScreen.layoutsNormal : MenuScreen.layoutsHard;
                MenuScreen.layoutIndex = 0;
                MenuScreen.layoutY = cellOriginY - (MenuScreen.layouts[MenuScreen.layoutIndex].length * MenuScreen.helpLineHeight >> 1);
                MenuScreen.slideOffsets = new int[MenuScreen.layouts[MenuScreen.layoutIndex].length];
                for (; index < MenuScreen.slideOffsets.length; ++index) {
                    MenuScreen.slideOffsets[index] = -((index + 1) * Game.width);
                }
                Game.queueImage(9);
                Game.queueImage(MenuScreen.selectedSlot + 27);
                Game.loadQueuedImages();
                SndManager.stopMusic();
                break;

            default:
                break;
        }
    }

    /**
     * Paints the screen for Main.state, then the banner badge on top. Part of the character
     * screen's animation (scrollY, slideX, alpha and the reset of slotOffsets) is computed here,
     * so those values advance once per drawn frame.
     */
    static void drawLayers(Canvas canvas, Paint paint) {
        switch (Main.state) {
            case 1: {
                // Variant 1 logo timing: fades in over ticks 31 to 59 and out over 121 to 149;
                // outside 31 to 149 it is hidden. Tick 45 gives (45 - 30) * 255 / 30 = 127.
                if (Main.variant == 1) {
                    int halfW = Game.imageSizes[1][0] >> 1;
                    int halfH = Game.imageSizes[1][1] >> 1;
                    paint.setColor(-1);
                    canvas.drawRect(0.0F, 0.0F, Game.width, Game.height, paint);
                    int logoAlpha = 255;
                    if (Main.stateTimer > 30 && Main.stateTimer < 60) {
                        logoAlpha = (Main.stateTimer - 30) * 255 / 30;
                    }
                    if (Main.stateTimer > 120 && Main.stateTimer < 150) {
                        logoAlpha = 255 - (Main.stateTimer - 120) * 255 / 30;
                    }
                    if (Main.stateTimer > 30 && Main.stateTimer < 150) {
                        Game.drawImage(canvas, 1, Game.halfWidth - halfW,
                                Game.halfHeight - halfH, 1.0F, 1.0F, logoAlpha, 0, 0);
                    }
                    break;
                }

                int halfW = Game.images[0].getIntrinsicWidth() >> 1;
                int halfH = Game.images[0].getIntrinsicHeight() >> 1;
                paint.setColor(-16777216);
                // Black fills above and below the logo's height band; each phase then paints only
                // that band.
                canvas.drawRect(0.0F, 0.0F, Game.width, Game.halfHeight - halfH, paint);
                canvas.drawRect(0.0F, Game.halfHeight + halfH, Game.width, Game.height, paint);

                if (introPhase == 0) {
                    paint.setColor(-16776961);
                    canvas.drawRect(0.0F, Game.halfHeight - halfH, Game.width, Game.halfHeight + halfH, paint);
                    Game.drawImage(canvas, 0, Game.halfWidth - halfW,
                            Game.halfHeight - halfH, 1.0F, 1.0F, 255, 0, 0);
                    break;
                }
                if (introPhase == 1) {
                    paint.setColor(-16776961);
                    canvas.drawRect(0.0F, Game.halfHeight - halfH, Game.width, Game.halfHeight + halfH, paint);
                    // Bands are width/32 wide and the run starts one screen left. The product
                    // binds left to right, so width 480 gives 30 * timer: -480 at tick 0, 0 at
                    // tick 16, 480 at tick 32.
                    int bandX = -Game.width + Game.width * 2 / gradientColors.length * Main.stateTimer;
                    for (int band = 0; band < gradientColors.length; ++band) {
                        paint.setColor(gradientColors[band]);
                        canvas.drawRect(Game.width / gradientColors.length * band + bandX,
                                Game.halfHeight - halfH,
                                Game.width / gradientColors.length * band + bandX + Game.width / gradientColors.length + 1,
                                Game.halfHeight + halfH, paint);
                    }
                    Game.drawImage(canvas, 0, Game.halfWidth - halfW,
                            Game.halfHeight - halfH, 1.0F, 1.0F, 255, 0, 0);
                    break;
                }
                if (introPhase == 2) {
                    // Shifts bind after multiplication. Red and green rise by 255 / 16 = 15 per
                    // tick while blue stays 255 (tick 8 gives 0xFF7878FF); from tick 16 all three
                    // fall from 255 by 15 per tick, so tick 20 gives 0xFFC3C3C3.
                    int flashColor = 0xff000000
                            | 255 / (gradientColors.length >> 1) * Main.stateTimer << 16
                            | 255 / (gradientColors.length >> 1) * Main.stateTimer << 8
                            | 0xff;
                    if (Main.stateTimer >= gradientColors.length >> 1) {
                        flashColor = 0xff000000
                                | 255 - 255 / (gradientColors.length >> 1)
                                * (Main.stateTimer - (gradientColors.length >> 1)) << 16
                                | 255 - 255 / (gradientColors.length >> 1)
                                * (Main.stateTimer - (gradientColors.length >> 1)) << 8
                                | 255 - 255 / (gradientColors.length >> 1)
                                * (Main.stateTimer - (gradientColors.length >> 1));
                    }
                    paint.setColor(flashColor);
                    canvas.drawRect(0.0F, Game.halfHeight - halfH, Game.width, Game.halfHeight + halfH, paint);
                    Game.drawImage(canvas, 0, Game.halfWidth - halfW,
                            Game.halfHeight - halfH, 1.0F, 1.0F, 255, 0, 0);
                    Game.fillRectAlpha(canvas, paint, 0, 0, Game.width, Game.height, flashColor, 100);
                    break;
                }
                if (introPhase == 3) {
                    paint.setColor(-16777216);
                    canvas.drawRect(0.0F, Game.halfHeight - halfH, Game.width, Game.halfHeight + halfH, paint);
                    Game.drawImage(canvas, 0, Game.halfWidth - halfW,
                            Game.halfHeight - halfH, 1.0F, 1.0F, 255, 0, 0);
                }
                break;
            }

            case 3:
                drawBackdrop(canvas, paint, 5);
                SelectionMenu.draw(canvas, paint);
                Game.drawSoftKeys(canvas, 10, -1, 255);
                break;

            // Menu screens share one layout: backdrop with header and corner image, the list, a
            // translucent black footer bar, and a marquee of the highlighted entry's footer text.
            case 5:
            case 6:
            case 7:
            case 10:
            case 12: {
                drawBackdrop(canvas, paint, 7);
                SelectionMenu.draw(canvas, paint);
                paint.setColor(-1442840576);
                canvas.drawRect(0.0F, footerTop, Game.width, footerTop + footerHeight, paint);
                int textWidth = Game.stringWidth(1, Main.texts[MenuScreen.frameTags[SelectionMenu.selectedIndex]]);
                // Enough copies to cover the screen while scrolling. Starting at -(frameCount %
                // textWidth) moves the text one pixel left per frame and wraps without a jump.
                // Width 480 with text 200 draws 4 copies from -199 onward.
                int repeats = Game.width / textWidth + 2;
                int textX = 0 - Main.frameCount % textWidth;
                paint.setColor(-1);
                for (int copy = 0; copy < repeats; ++copy) {
                    Game.drawString(canvas, paint, 1, Main.texts[MenuScreen.frameTags[SelectionMenu.selectedIndex]],
                            textX, footerTop + textOffset, 8, -1);
                    textX += textWidth;
                }

                // The main menu gets the label-14 right soft key; the others get label 11.
                if (Main.state == 5) {
                    Game.drawSoftKeys(canvas, 10, 14, 255);
                    break;
                }
                Game.drawSoftKeys(canvas, 10, 11, 255);
                break;
            }

            case 8:
                drawBackdrop(canvas, paint, 5);
                // Each line is drawn at its slide offset, so lines still off-screen left are
                // simply not visible yet.
                for (int line = 0; line < MenuScreen.layouts[MenuScreen.layoutIndex].length; ++line) {
                    paint.setColor(-1);
                    Game.drawString(canvas, paint, 1,
                            Main.helpTexts[MenuScreen.layouts[MenuScreen.layoutIndex][line]],
                            MenuScreen.cellOriginX + MenuScreen.slideOffsets[line],
                            MenuScreen.layoutY + MenuScreen.helpLineHeight * line,
                            36, -1, 1, 1, MenuScreen.darkColor);
                }

                paint.setColor(-1);
                Game.drawString(canvas, paint, 2,
                        MenuScreen.layoutIndex + 1 + "/" + MenuScreen.layouts.length,
                        Game.halfWidth,
                        Game.height - (Game.fontMetrics[Main.font][2] >> 1),
                        17, -1, 1, 1, MenuScreen.darkColor);
                Game.drawSoftKeys(canvas, 12, 11, 255);

                // Once the cheats are on, their instructions are listed in the top-left corner
                // over the help page.
                if (MenuScreen.cheatEnabled) {
                    paint.setColor(-1);
                    int lineHeight = Game.fontMetrics[Main.font][1];
                    int lineY = 1 + lineHeight;
                    Game.drawString(canvas, paint, 2, "CHEAT OK!!!", 1, lineY, 36, -1);
                    lineY += lineHeight;
                    Game.drawString(canvas, paint, 1, "-Press 0 to powerup", 1, lineY, 36, -1);
                    lineY += lineHeight;
                    Game.drawString(canvas, paint, 1, "-Press LSK to switch fire", 1, lineY, 36, -1);
                    lineY += lineHeight;
                    Game.drawString(canvas, paint, 1, "-Press STAR to clear stg", 1, lineY, 36, -1);
                    lineY += lineHeight;
                    Game.drawString(canvas, paint, 2, "TOUCH SCREEN", 1, lineY, 36, -1);
                    lineY += lineHeight;
                    Game.drawString(canvas, paint, 1, "-Push UP/RIGHT corner to powerup", 1, lineY, 36, -1);
                    lineY += lineHeight;
                    Game.drawString(canvas, paint, 1, "-Push DONW/LEFT corner to switch fire", 1, lineY, 36, -1);
                    lineY += lineHeight;
                    Game.drawString(canvas, paint, 1, "-Push UP/LEFT corner to clear stg", 1, lineY, 36, -1);
                }
                break;

            case 9:
                drawBackdrop(canvas, paint, 5);
                paint.setColor(-1);
                // Reveal time is waitTicks * 3, which is why update's skip sets waitTicks to
                // textDelay / 3.
                Game.drawTextBlock(canvas, paint, MenuScreen.stageLayouts[MenuScreen.stageIndex],
                        Main.helpTexts, Game.width32, MenuScreen.stageY,
                        Game.width - Game.width8, 1, MenuScreen.stageLineHeight, 36,
                        MenuScreen.waitTicks * 3, MenuScreen.darkColor, true);
                Game.drawString(canvas, paint, 2,
                        MenuScreen.stageNumber + 1 + "/" + MenuScreen.stageCount,
                        Game.halfWidth,
                        Game.height - (Game.fontMetrics[Main.font][2] >> 1),
                        17, -1, 1, 1, MenuScreen.darkColor);
                Game.drawSoftKeys(canvas, 12, 11, 255);
                break;

            case 11: {
                drawBackdrop(canvas, paint, 1);
                // While browsing, scrollY drops by a tenth of quarterHeight per tick, and slideX
                // and alpha rise over 10 ticks (alpha 25 per tick, then 255). A stateTicks of 0
                // (entry or new selection) also puts the info bars back off-screen so they slide
                // in again.
                if (MenuScreen.menuState == 0) {
                    if (Main.stateTimer < 10) {
                        MenuScreen.scrollY = Game.quarterHeight
                                - Game.quarterHeight / 10 * MenuScreen.stateTicks;
                    } else {
                        MenuScreen.scrollY = 0;
                    }

                    if (MenuScreen.stateTicks == 0) {
                        for (int slot = 0; slot < MenuScreen.slotOffsets.length; ++slot) {
                            MenuScreen.slotOffsets[slot] = Game.width + Game.width * slot;
                        }
                    }

                    if (MenuScreen.stateTicks < 10) {
                        MenuScreen.slideX = Game.width8 / 10 * MenuScreen.stateTicks;
                        MenuScreen.alpha = MenuScreen.stateTicks * 25;
                    } else {
                        MenuScreen.slideX = Game.width8;
                        MenuScreen.alpha = 255;
                    }
                } else if (MenuScreen.stateTicks < 10) {
                    MenuScreen.slideX = Game.width8;
                    MenuScreen.alpha = 255;
                    MenuScreen.scrollY = 0;
                } else {
                    MenuScreen.scrollY += Game.quarterHeight / 10;
                    MenuScreen.slideX -= Game.width8 / 10;
                    MenuScreen.alpha -= 25;
                    if (MenuScreen.alpha < 0) {
                        MenuScreen.alpha = 0;
                    }
                }

                int bannerOffset;
                if (viewShown) {
                    bannerOffset = Game.height32;
                } else {
                    bannerOffset = 0;
                }

                // Two copies of the portrait: a darkColor-tinted one at halfWidth + width8 -
                // slideX and a plain one at halfWidth + slideX. Both are lowered a further
                // height32 when the banner shows.
                Game.drawImage(canvas, MenuScreen.selectedSlot + 25,
                        Game.halfWidth + Game.width8 - MenuScreen.slideX,
                        Game.height + Game.height32 + bannerOffset, 1.0F, 1.0F,
                        MenuScreen.alpha, 0, 0, MenuScreen.darkColor);
                Game.drawImage(canvas, MenuScreen.selectedSlot + 25,
                        MenuScreen.slideX + Game.halfWidth, Game.height + bannerOffset, 1.0F, 1.0F,
                        MenuScreen.alpha, 0, 0);
                // Flashes a translucent overlay on every other frame for the first 10 ticks after
                // a pick.
                if (MenuScreen.menuState == 1 && MenuScreen.stateTicks < 10 && Main.frameCount % 2 == 0) {
                    Game.drawImage(canvas, MenuScreen.selectedSlot + 25,
                            MenuScreen.slideX + Game.halfWidth, Game.height + bannerOffset, 1.0F, 1.0F,
                            125, 0, -1717986919, -1);
                }

                int rowX = MenuScreen.menuLeft;
                // Three bars stacked above the soft keys. Example: height 800, softKeyHeight 60,
                // step 42, row height 30 gives first rowY 800 - 60 - 126 - 12 = 602. Each bar is a
                // black rectangle from its slide offset to the right edge, with a triangle
                // pointing left.
                int rowY = Game.height - Game.softKeyHeight
                        - menuRowStep * 3 - (menuRowStep - menuRowHeight);
                paint.setColor(-16777216);
                canvas.drawRect(MenuScreen.slotOffsets[0] + rowX, rowY,
                        Game.width, menuRowHeight + rowY, paint);
                Game.fillTriangle(canvas, paint,
                        rowX + MenuScreen.slotOffsets[0], rowY,
                        rowX + MenuScreen.slotOffsets[0], rowY + menuRowHeight,
                        MenuScreen.slotOffsets[0] + rowX - Game.width16, rowY + (menuRowHeight >> 1));
                paint.setColor(-1);
                Game.drawString(canvas, paint, 1, MenuScreen.characterNames[MenuScreen.selectedSlot],
                        Game.width16 + rowX + MenuScreen.slotOffsets[0],
                        rowY + (menuRowHeight >> 1), 12, -1);

                rowY += menuRowStep;
                rowX -= menuGap;
                paint.setColor(-16777216);
                canvas.drawRect(MenuScreen.slotOffsets[1] + rowX, rowY,
                        Game.width, menuRowHeight + rowY, paint);
                Game.fillTriangle(canvas, paint,
                        rowX + MenuScreen.slotOffsets[1], rowY,
                        rowX + MenuScreen.slotOffsets[1], rowY + menuRowHeight,
                        MenuScreen.slotOffsets[1] + rowX - Game.width16, rowY + (menuRowHeight >> 1));
                paint.setColor(-1);
                Game.drawString(canvas, paint, 1,
                        Main.texts[30] + MenuScreen.characterAges[MenuScreen.selectedSlot],
                        Game.width16 + rowX + MenuScreen.slotOffsets[1],
                        rowY + (menuRowHeight >> 1), 12, -1);

                rowY += menuRowStep;
                rowX -= menuGap;
                paint.setColor(-16777216);
                canvas.drawRect(MenuScreen.slotOffsets[2] + rowX, rowY,
                        Game.width, menuRowHeight + rowY, paint);
                Game.fillTriangle(canvas, paint,
                        rowX + MenuScreen.slotOffsets[2], rowY,
                        rowX + MenuScreen.slotOffsets[2], rowY + menuRowHeight,
                        MenuScreen.slotOffsets[2] + rowX - Game.width16, rowY + (menuRowHeight >> 1));
                paint.setColor(-1);
                Game.drawString(canvas, paint, 1,
                        Main.texts[31] + Main.texts[MenuScreen.weaponNameIds[MenuScreen.selectedSlot]],
                        Game.width16 + rowX + MenuScreen.slotOffsets[2],
                        rowY + (menuRowHeight >> 1), 12, -1);

                // These use the same base as update's hit test, lowered by height8 when the banner
                // shows.
                int iconY = MenuScreen.slotSize + (MenuScreen.slotPadding << 1) - MenuScreen.scrollY;
                int labelY = MenuScreen.slotSize + (MenuScreen.slotPadding << 1) + 1 - MenuScreen.scrollY;
                int barY = MenuScreen.slotTop - MenuScreen.scrollY;
                if (viewShown) {
                    iconY += Game.height8;
                    labelY += Game.height8;
                    barY += Game.height8;
                }

                // Saves only the clip (flag 2). clipStar confines the next lightColor fill to a
                // rotating star, and the grey bar is drawn after it.
                canvas.save(2);
                paint.setColor(-16777216);
                canvas.drawRect(0.0F, barY, Game.width,
                        (Game.fontMetrics[Main.font][2] << 1) + barY, paint);
                Game.clipStar(canvas, Game.width8, Game.width8, Game.width8, Game.width32, 5, Main.frameCount << 1);
                paint.setColor(MenuScreen.lightColor);
                canvas.drawRect(0.0F, 0.0F, Game.width, Game.height8, paint);
                paint.setColor(-12303292);
                canvas.drawRect(0.0F, barY, Game.width,
                        (Game.fontMetrics[Main.font][2] << 1) + barY, paint);
                canvas.restore();
                paint.setColor(-1);
                Game.drawString(canvas, paint, 2, Main.texts[23], 3, labelY, 12, -1);

                // The highlight on the selected icon cycles through images 21 to 24, changing
                // every second frame.
                for (int slot = 0; slot < 3; ++slot) {
                    int slotX = Game.width + MenuScreen.slotSize - MenuScreen.slotPadding
                            - (MenuScreen.slotWidth + MenuScreen.slotPadding) * (3 - slot);
                    Game.drawImage(canvas, slot + 18, slotX, iconY, 1.0F, 1.0F, 255, 0, 0);
                    if (slot == MenuScreen.selectedSlot) {
                        Game.drawImage(canvas, (Main.frameCount >> 1) % 4 + 21, slotX, iconY,
                                1.0F, 1.0F, 255, 0, 0);
                    }
                }

                canvas.save(2);
                paint.setColor(-16777216);
                // The bottom panel's clip rises with scrollY, so it slides down out of view as the
                // character leaves.
                canvas.clipRect(0, Game.height - Game.softKeyHeight - Game.height128 + MenuScreen.scrollY + 4,
                        Game.width, Game.height);
                canvas.drawRect(0.0F, Game.height - Game.softKeyHeight - Game.height128 + MenuScreen.scrollY + 4,
                        Game.width, Game.height, paint);
                paint.setColor(-12303292);
                Game.drawStar(canvas, paint, Game.width - Game.width8, Game.height - Game.width8,
                        Game.width8, Game.width32, 5, 512 - Main.frameCount % 512 << 1);
                canvas.restore();
                paint.setColor(-1);
                // Same row rule as the stage-select footer: row 0 for a fresh game, selectedStage
                // + 1 after stage select.
                int scoreRow = MenuScreen.gameMode == 0 ? 0 : MenuScreen.selectedStage + 1;
                Game.drawString(canvas, paint, 0, Main.texts[22] + MenuScreen.slotScores[scoreRow][0],
                        Game.halfWidth, Game.height - (Game.softKeyHeight >> 1) + MenuScreen.scrollY, 9, -1);
                Game.drawSoftKeys(canvas, 12, 11, 255);
                break;
            }

            case 13: {
                drawBackdrop(canvas, paint, 7);
                SelectionMenu.draw(canvas, paint);
                paint.setColor(-1442840576);
                canvas.drawRect(0.0F, footerTop, Game.width, footerTop + footerHeight, paint);
                String footerText;
                if (SelectionMenu.selectedIndex >= MenuScreen.continueLimit && !MenuScreen.cheatEnabled) {
                    footerText = Main.texts[36] + "  ";
                } else {
                    // Score row is index + 1, the same offset the character screen uses for
                    // selectedStage.
                    footerText = Main.texts[22] + MenuScreen.slotScores[SelectionMenu.selectedIndex + 1][0] + ";  ";
                }

                int textWidth = Game.stringWidth(1, footerText);
                int repeats = Game.width / textWidth + 2;
                int textX = 0 - Main.frameCount % textWidth;
                paint.setColor(-1);
                for (int copy = 0; copy < repeats; ++copy) {
                    Game.drawString(canvas, paint, 1, footerText, textX, footerTop + textOffset, 8, -1);
                    textX += textWidth;
                }

                Game.drawSoftKeys(canvas, 10, 11, 255);
                break;
            }

            case 14: {
                drawBackdrop(canvas, paint, 5);
                // Three rows a fifth of the height apart, centred on halfHeight. Height 800 gives
                // rowY 240, 400 and 560.
                int rowHeight = Game.height / 5;
                int rowY = Game.halfHeight - (rowHeight * 3 >> 1) + (rowHeight >> 1);
                paint.setColor(-16777216);
                canvas.drawRect(Game.quarterWidth, 0.0F, Game.width - Game.quarterWidth, Game.height32, paint);
                Game.fillTriangle(canvas, paint, Game.quarterWidth - Game.width32, 0,
                        Game.quarterWidth, 0, Game.quarterWidth, Game.height32);
                Game.fillTriangle(canvas, paint, Game.width - Game.width8 - Game.width32, 0,
                        Game.width - Game.quarterWidth, 0, Game.width - Game.quarterWidth, Game.height32);
                paint.setColor(-1);
                Game.drawString(canvas, paint, 1, Main.texts[65], Game.halfWidth, Game.height128, 9, -1);
                String tableTitle;
                if (MenuScreen.optionIndex == 0) {
                    tableTitle = Main.texts[63];
                } else if (MenuScreen.optionIndex == 4) {
                    tableTitle = Main.texts[66];
                } else {
                    tableTitle = Main.texts[53] + " " + MenuScreen.optionIndex;
                }
                int titleWidth = Game.stringWidth(2, tableTitle);
                Game.drawString(canvas, paint, 2, tableTitle, Game.halfWidth, Game.height32 + (rowHeight >> 1), 9, -1);
                // The left and right arrows around the title blink off one frame in four.
                if ((Main.frameCount & 3) >= 1) {
                    Game.drawImage(canvas, 15, Game.halfWidth - (titleWidth >> 1) - Game.width64,
                            (rowHeight >> 1) + Game.height32, 1.0F, 1.0F, 255, 0, 0);
                    int arrowX = Game.halfWidth + (titleWidth >> 1);
                    Game.drawImage(canvas, 16, Game.width64 + arrowX,
                            (rowHeight >> 1) + Game.height32, 1.0F, 1.0F, 255, 0, 0);
                }

                // rows slide in from alternating sides
                int offsetX = MenuScreen.optionScroll;
                for (int row = 0; row < 3; ++row) {
                    paint.setColor(-16777216);
                    canvas.drawRect(0.0F, rowY - Game.height128, Game.width,
                            rowY - Game.height128 + Game.height32, paint);
                    // A -1 type draws a plain placeholder box instead of a character icon.
                    if (MenuScreen.slotTypes[MenuScreen.optionIndex][row] != -1) {
                        Game.drawImage(canvas, MenuScreen.slotTypes[MenuScreen.optionIndex][row] + 18,
                                Game.width8 + offsetX, rowY, 1.0F, 1.0F, 255, 0, 0);
                    } else {
                        paint.setColor(-13619036);
                        Game.drawPlaceholder(canvas, paint, Game.width8 + offsetX, rowY,
                                MenuScreen.slotSize, MenuScreen.slotSize);
                    }
                    paint.setColor(-1);
                    // The row just set as a new record blinks yellow for 10 of every 20 ticks.
                    if (GameScreen.newRecord && GameScreen.newRecordTable == MenuScreen.optionIndex
                            && GameScreen.newRecordRow == row && Main.stateTimer % 20 < 10) {
                        paint.setColor(-256);
                    }
                    Game.drawString(canvas, paint, 0, MenuScreen.slotLabels[MenuScreen.optionIndex][row],
                            Game.width8 + MenuScreen.slotWidth + Game.width128 + offsetX, rowY, 12, -1);
                    Game.drawString(canvas, paint, 0, String.valueOf(MenuScreen.slotScores[MenuScreen.optionIndex][row]),
                            Game.width - Game.width8 + offsetX, rowY, 10, -1);
                    // Flipping the sign makes the middle row come from the left while the outer
                    // two come from the right.
                    offsetX = -offsetX;
                    rowY += rowHeight;
                }

                Game.drawSoftKeys(canvas, -1, 11, 255);
                break;
            }

            case 15:
                drawBackdrop(canvas, paint, 17);
                // Phase 0 shows the current story page; at stripTicks 1, the last flag of
                // drawTextBlock is true, on the page's first frame.
                if (MenuScreen.stripPhase == 0) {
                    paint.setColor(-1);
                    Game.drawTextBlock(canvas, paint, MenuScreen.storyLines[MenuScreen.selectedSlot][MenuScreen.stripIndex],
                            Main.texts, Game.halfWidth, Game.quarterHeight,
                            Game.width - Game.quarterWidth, 1, MenuScreen.stageLineHeight, 33,
                            MenuScreen.stripTicks, MenuScreen.darkColor, MenuScreen.stripTicks == 1);
                } else {
                    for (int line = 0; line < MenuScreen.layouts[MenuScreen.layoutIndex].length; ++line) {
                        paint.setColor(-1);
                        Game.drawString(canvas, paint, 1,
                                Main.helpTexts[MenuScreen.layouts[MenuScreen.layoutIndex][line]],
                                MenuScreen.cellOriginX + MenuScreen.slideOffsets[line],
                                MenuScreen.layoutY + MenuScreen.helpLineHeight * line,
                                36, -1, 1, 1, MenuScreen.darkColor);
                    }
                }
                Game.drawSoftKeys(canvas, 12, -1, 255);
                break;

            default:
                break;
        }

        // badge under the banner for one store build
        if (Main.packageName.equals("com.example.partner") && Main.state > 1 && viewShown) {
            // While locked and without cheats, a text badge blinks, visible 15 of every 20 frames.
            // Otherwise a small star badge is shown. Both sit just below the banner's bottom edge.
            if (!Main.unlocked && !MenuScreen.cheatEnabled) {
                if (Main.frameCount % 20 < 15) {
                    int badgeWidth = Game.stringWidth(0, Main.texts[70]) + 4;
                    RectF badge = new RectF(Game.width - badgeWidth - 1, Main.bannerView.getHeight(),
                            Game.width - 1, Main.bannerView.getHeight() + Game.height128);
                    paint.setColor(-16777216);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(badge, 0.1F, 0.1F, paint);
                    paint.setColor(-10066177);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(badge, 0.1F, 0.1F, paint);
                    paint.setColor(-1);
                    paint.setStyle(Paint.Style.FILL);
                    Game.drawString(canvas, paint, 0, Main.texts[70], Game.width - 3,
                            Main.bannerView.getHeight() + Game.height / 64, 10, -1);
                }
            } else {
                int badgeSize = Game.width16;
                RectF badge = new RectF(Game.width - badgeSize - 1, Main.bannerView.getHeight(),
                        Game.width - 1, Main.bannerView.getHeight() + badgeSize);
                paint.setColor(-16777216);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(badge, 0.1F, 0.1F, paint);
                paint.setColor(-10066177);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(badge, 0.1F, 0.1F, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(-1);
                Game.drawStar(canvas, paint, Game.width - (badgeSize >> 1),
                        Main.bannerView.getHeight() + (badgeSize >> 1) + 1, badgeSize >> 1, badgeSize >> 2, 5, 4);
            }
        }
    }

    // layers: 1 gradient with stars, 2 logo header, 4 corner image, 16 character image
    static void drawBackdrop(Canvas canvas, Paint paint, int layers) {
        // Gradient layer: steps the colour fade once per call, then fills the whole screen corner
        // to corner from darkColor to lightColor. A light star turns one way at the top-left and a
        // dark star the other way at the bottom-right, using (512 - frameCount % 512) << 1.
        if ((layers & 1) != 0) {
            MenuScreen.advanceGradient();
            canvas.save();
            canvas.translate(0.0F, 0.0F);
            MenuScreen.gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{MenuScreen.darkColor, MenuScreen.lightColor});
            MenuScreen.gradient.setShape(GradientDrawable.RECTANGLE);
            MenuScreen.gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            MenuScreen.gradient.setDither(true);
            MenuScreen.gradient.setGradientCenter(0.1F, 0.1F);
            MenuScreen.gradient.setBounds(new Rect(0, 0, Game.width, Game.height));
            MenuScreen.gradient.draw(canvas);
            canvas.restore();
            paint.setColor(MenuScreen.lightColor);
            Game.drawStar(canvas, paint, Game.width8, Game.width8, Game.width8,
                    Game.width32, 5, Main.frameCount << 1);
            paint.setColor(MenuScreen.darkColor);
            Game.drawStar(canvas, paint, Game.width - Game.width8,
                    Game.height - Game.width8, Game.width8,
                    Game.width32, 5, 512 - Main.frameCount % 512 << 1);
        }

        // Corner image 4 is anchored to the bottom-right using the sizes recorded for image 3.
        if ((layers & 4) != 0) {
            Game.drawImage(canvas, 4, Game.width - Game.imageSizes[3][0],
                    Game.height - Game.imageSizes[3][1], 1.0F, 1.0F, 255, 0, 0,
                    MenuScreen.darkColor);
        }

        // The character image is anchored bottom-right, sized from imageSizes entry selectedSlot +
        // 27, which enterState queues for state 15.
        if ((layers & 0x10) != 0) {
            Game.drawImage(canvas, MenuScreen.selectedSlot + 202,
                    Game.width - Game.imageSizes[MenuScreen.selectedSlot + 27][0],
                    Game.height - Game.imageSizes[MenuScreen.selectedSlot + 27][1],
                    1.0F, 1.0F, 255, 0, 0, MenuScreen.darkColor);
        }

        // Header is drawn last so it covers the others. It is black clipped to the top quarter
        // with a spinning grey star, and a logo centred by (width - logoWidth) >> 1 that moves
        // down height64 when the banner shows.
        if ((layers & 2) != 0) {
            canvas.save(2);
            paint.setColor(-16777216);
            canvas.clipRect(0, 0, Game.width, Game.quarterHeight);
            canvas.drawRect(0.0F, 0.0F, Game.width, Game.height, paint);
            int starSize = Game.quarterWidth >> 1;
            paint.setColor(-12303292);
            Game.drawStar(canvas, paint, starSize, starSize, starSize,
                    starSize >> 1, 5, Main.frameCount << 1);
            canvas.restore();
            int logoY = viewShown ? Game.height8 + Game.height64 : Game.height8;
            Game.drawImage(canvas, 2, Game.width - Game.imageSizes[2][0] >> 1,
                    logoY - (Game.imageSizes[2][1] >> 1), 1.0F, 1.0F, 255, 0, 0);
        }
    }

    /**
     * Builds the entry arrays for the menu in Main.state and configures SelectionMenu. Main.state
     * must already be set, because it picks both the branch and the title. indexMap rows become
     * the entry texts, dataRows the footer tags, and the per-state id tables the targets.
     */
    static void loadFrames(byte[][] indexMap, byte[] dataRows) {
        int count = indexMap.length;
        switch (Main.state) {
            // Main menu: always four entries. cycleValues is true here.
            case 5:
                MenuScreen.frameSets = new byte[indexMap.length][];
                MenuScreen.frameIds = new byte[MenuScreen.defaultIds.length];
                MenuScreen.frameTags = new byte[dataRows.length];
                MenuScreen.frameSets[0] = indexMap[0];
                MenuScreen.frameIds[0] = MenuScreen.defaultIds[0];
                MenuScreen.frameTags[0] = dataRows[0];
                MenuScreen.frameSets[1] = indexMap[1];
                MenuScreen.frameIds[1] = MenuScreen.defaultIds[1];
                MenuScreen.frameTags[1] = dataRows[1];
                MenuScreen.frameSets[2] = indexMap[2];
                MenuScreen.frameIds[2] = MenuScreen.defaultIds[2];
                MenuScreen.frameTags[2] = dataRows[2];
                MenuScreen.frameSets[3] = indexMap[3];
                MenuScreen.frameIds[3] = MenuScreen.defaultIds[3];
                MenuScreen.frameTags[3] = dataRows[3];
                SelectionMenu.setup(Main.texts, MenuScreen.frameSets, MenuScreen.menuTitleIds[Main.state],
                        MenuScreen.startX, MenuScreen.startY, 0, 4, 12,
                        1, 1, 0, 0, MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = true;
                break;

            // Options: the vibration entry is left out when vibration is unsupported, moving the
            // last entry up to position 1. The toggles are seeded with sound value 1 for on and
            // vibration value 0 for on.
            case 6: {
                MenuScreen.frameSets = new byte[indexMap.length][];
                MenuScreen.frameIds = new byte[MenuScreen.menuIds.length];
                MenuScreen.frameTags = new byte[dataRows.length];
                MenuScreen.frameSets[0] = indexMap[0];
                MenuScreen.frameIds[0] = MenuScreen.menuIds[0];
                MenuScreen.frameTags[0] = dataRows[0];
                int last;
                if (Game.vibrationSupported) {
                    MenuScreen.frameSets[1] = indexMap[1];
                    MenuScreen.frameIds[1] = MenuScreen.menuIds[1];
                    MenuScreen.frameTags[1] = dataRows[1];
                    last = 2;
                } else {
                    last = 1;
                }
                MenuScreen.frameSets[last] = indexMap[2];
                MenuScreen.frameIds[last] = MenuScreen.menuIds[2];
                MenuScreen.frameTags[last] = dataRows[2];
                SelectionMenu.setup(Main.texts, MenuScreen.frameSets, MenuScreen.menuTitleIds[Main.state],
                        MenuScreen.startX, MenuScreen.startY, 0, last + 1, 12,
                        1, 1, 0, 0, MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = true;
                SelectionMenu.setValue(0, SndManager.enabled ? 1 : 0);
                if (Game.vibrationSupported) {
                    SelectionMenu.setValue(1, Game.vibrationEnabled ? 0 : 1);
                }
                break;
            }

            // Language list: entry texts come from Main.languageNames. No frameIds are built,
            // since update reads only the chosen position.
            case 10:
                MenuScreen.frameSets = new byte[indexMap.length][];
                MenuScreen.frameTags = new byte[dataRows.length];
                for (int row = 0; row < count; ++row) {
                    MenuScreen.frameSets[row] = indexMap[row];
                    MenuScreen.frameTags[row] = dataRows[row];
                }
                SelectionMenu.setup(Main.languageNames, MenuScreen.frameSets, MenuScreen.menuTitleIds[Main.state],
                        MenuScreen.startX, MenuScreen.startY, 0, count, 12,
                        1, 1, 0, 0, MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = false;
                break;

            // Play menu, compacted by unlock level. continueLimit 0 gives new game and records (2
            // entries); 1 or 2 add stage select (3); above 2, or with cheats, all four appear.
            case 12: {
                MenuScreen.frameSets = new byte[indexMap.length][];
                MenuScreen.frameIds = new byte[MenuScreen.resultIds.length];
                MenuScreen.frameTags = new byte[dataRows.length];
                MenuScreen.frameSets[0] = indexMap[0];
                MenuScreen.frameIds[0] = MenuScreen.resultIds[0];
                MenuScreen.frameTags[0] = dataRows[0];
                int last;
                if (MenuScreen.continueLimit <= 0 && !MenuScreen.cheatEnabled) {
                    last = 1;
                } else {
                    MenuScreen.frameSets[1] = indexMap[1];
                    MenuScreen.frameIds[1] = MenuScreen.resultIds[1];
                    MenuScreen.frameTags[1] = dataRows[1];
                    last = 2;
                }
                if (MenuScreen.continueLimit > 2 || MenuScreen.cheatEnabled) {
                    MenuScreen.frameSets[last] = indexMap[2];
                    MenuScreen.frameIds[last] = MenuScreen.resultIds[2];
                    MenuScreen.frameTags[last] = dataRows[2];
                    ++last;
                }
                MenuScreen.frameSets[last] = indexMap[3];
                MenuScreen.frameIds[last] = MenuScreen.resultIds[3];
                MenuScreen.frameTags[last] = dataRows[3];
                SelectionMenu.setup(Main.texts, MenuScreen.frameSets, MenuScreen.menuTitleIds[Main.state],
                        MenuScreen.startX, MenuScreen.startY, 0, last + 1, 12,
                        1, 1, 0, 0, MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = true;
                break;
            }

            // Stage list: every entry targets state 11. dataRows is not read and frameTags is left
            // as it was, because the state 13 footer is built from scores instead.
            case 13:
                MenuScreen.frameSets = new byte[3][];
                MenuScreen.frameIds = new byte[3];
                for (int row = 0; row < count; ++row) {
                    MenuScreen.frameSets[row] = indexMap[row];
                    MenuScreen.frameIds[row] = 11;
                }
                SelectionMenu.setup(Main.texts, MenuScreen.frameSets, MenuScreen.menuTitleIds[Main.state],
                        MenuScreen.startX, MenuScreen.startY, 0, count, 12,
                        1, 1, 0, 0, MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = true;
                break;

            default:
                MenuScreen.frameSets = new byte[indexMap.length][];
                MenuScreen.frameTags = new byte[dataRows.length];
                for (int row = 0; row < count; ++row) {
                    MenuScreen.frameSets[row] = indexMap[row];
                    MenuScreen.frameTags[row] = dataRows[row];
                }
                SelectionMenu.setup(Main.texts, MenuScreen.frameSets, MenuScreen.menuTitleIds[Main.state],
                        MenuScreen.startX, MenuScreen.startY, 0, count, 12,
                        1, 1, 0, 0, MenuScreen.menuItemHeight);
                SelectionMenu.cycleValues = false;
                break;
        }
    }

    // fades the backdrop colours through the palette, 80 frames per step
    static void advanceGradient() {
        // One call per backdrop draw. Past tick 80 the old target becomes the start, the index
        // moves on (wrapping after 9 entries) and the ticks restart at 0. Ticks 1 to 79
        // interpolate; at tick 80 neither branch runs and the colours hold.
        ++MenuScreen.gradientTicks;
        if (MenuScreen.gradientTicks > 80) {
            MenuScreen.fromR = MenuScreen.gradientPalette[MenuScreen.gradientIndex][0];
            MenuScreen.fromG = MenuScreen.gradientPalette[MenuScreen.gradientIndex][1];
            MenuScreen.fromB = MenuScreen.gradientPalette[MenuScreen.gradientIndex][2];
            ++MenuScreen.gradientIndex;
            if (MenuScreen.gradientIndex >= MenuScreen.gradientPalette.length) {
                MenuScreen.gradientIndex = 0;
            }

            MenuScreen.toR = MenuScreen.gradientPalette[MenuScreen.gradientIndex][0];
            MenuScreen.toG = MenuScreen.gradientPalette[MenuScreen.gradientIndex][1];
            MenuScreen.toB = MenuScreen.gradientPalette[MenuScreen.gradientIndex][2];
            MenuScreen.gradientTicks = 0;
        } else if (MenuScreen.gradientTicks < 80) {
            // Java division truncates toward zero. From (0, 50, 95) to (25, 25, 95) at tick 40:
            // red 1000 / 80 = 12, green 50 + (-1000 / 80) = 38, blue 95. That gives lightColor
            // (172, 198, 255) and darkColor (12, 38, 95).
            MenuScreen.colorR = (short) (MenuScreen.fromR + (MenuScreen.toR - MenuScreen.fromR)
                    * MenuScreen.gradientTicks / 80);
            MenuScreen.colorG = (short) (MenuScreen.fromG + (MenuScreen.toG - MenuScreen.fromG)
                    * MenuScreen.gradientTicks / 80);
            MenuScreen.colorB = (short) (MenuScreen.fromB + (MenuScreen.toB - MenuScreen.fromB)
                    * MenuScreen.gradientTicks / 80);
            MenuScreen.lightColor = MenuScreen.colorR + 160 << 16 | 0xff000000
                    | MenuScreen.colorG + 160 << 8
                    | MenuScreen.colorB + 160;
            MenuScreen.darkColor = MenuScreen.colorR << 16 | 0xff000000
                    | MenuScreen.colorG << 8
                    | MenuScreen.colorB;
        }
    }

    /**
     * Each channel becomes 205 minus the current one; with channels of 0 to 95 the result stays
     * between 110 and 205.
     */
    static void computeInverseColor() {
        MenuScreen.inverseColor = 0xff000000
                | 205 - MenuScreen.colorR << 16
                | 205 - MenuScreen.colorG << 8
                | 205 - MenuScreen.colorB;
    }

    /**
     * Sets the flag checked by state 13's lock, the play-menu unlocks, the badge and the help
     * overlay.
     */
    static void enableCheat() {
        MenuScreen.cheatEnabled = true;
    }
}
