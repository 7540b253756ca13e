package com.renrolia.wingwarriorsPRO;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renrolia.ads.AdsServingActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The program's activity. It hosts the Game view, owns the state machine that runs each state's
 * entry hook, the record store and the text tables. Everything the screens read is static.
 */
public class Main extends AdsServingActivity {
	static Main instance;
	static Records records;
	Game game;

	/**
	 * Below 20 a state is a menu (MenuScreen), from 20 up it is the game (GameScreen). The boot
	 * state 0 differs from nextState, so the first frame enters state 1.
	 */
	static int state = 0;
	static int nextState = 1;
	static int previousState;
	static int lastState;
	static boolean stateChangeRequested;
	static long stateStartTime;
	/** Frames spent in the current state; setState resets it. */
	static int stateTimer;
	static int frameCount;

	/** The resolution class that indexes Game's tables, 0..2, under each name the screens use. */
	static final int resolutionIndex = Game.screenWidth >= 480 ? 2 : Game.screenWidth >= 320 ? 1 : 0;
	static final int resolution = resolutionIndex, screenSizeIndex = resolutionIndex, sizeClass = resolutionIndex,
			sizeProfile = resolutionIndex, screenSize = resolutionIndex, font = resolutionIndex, fontSet = resolutionIndex;
	static final int menuWidth = Game.screenWidth;

	/** Tables 0 and 1 of raw/lng, filled in place by StringTable.loadText. */
	static String[] texts = new String[105];
	static String[] helpTexts = new String[28];
	static String[] titles = texts;
	static final String[] languageNames = {"ENGLISH", "ENGLISH 2", "ENGLISH 3", "ENGLISH 4"};
	static String appendedText = "";
	static int language;

	static View bannerView;
	static View overlayView;
	static Typeface typeface = Typeface.DEFAULT_BOLD;
	static boolean renderingDisabled;
	static final int tapMaxTicks = 12;
	static final int variant = 0;
	static final int musicMode = 0;
	static final int skipFirstHelpPage = 0, skipSecondHelpPage = 0;
	static String packageName;
	static boolean unlocked, bonusPending, inGame;

	/**
	 * Does the bookkeeping first and then runs the entry hook, which may itself call setState
	 * again: nothing may be written after the hook returns.
	 */
	static void setState(int s) {
		previousState = lastState = state;
		state = nextState = s;
		stateChangeRequested = false;
		stateTimer = 0;
		if (s < 20) {
			MenuScreen.enterState(s);
		} else {
			GameScreen.setupStage(s);
		}
	}

	/** Changes state at the start of the next frame. */
	static void forceState(int s) {
		nextState = s;
		stateChangeRequested = true;
	}

	void saveData(int slot) {
		records.save(slot);
	}

	/** Mode 1 is in game, 0 the menus; inGame follows it. Game draws the soft keys of every state itself. */
	void setSoftKeys(int mode) {
		inGame = mode == 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		packageName = getPackageName();
		records = new Records(this);
		state = 0;
		nextState = 1;
		Game.paused = false;
		game = new Game(this);
		setContentView(game);
		game.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Play left in states 21 to 25 comes back in the pause menu that the back key opens there.
		if (inGame && state > 20 && state < 26 && GameScreen.menuType == 0) {
			GameScreen.setPending(1);
		}
		if (game.thread != null) {
			game.thread.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (game.thread != null) {
			game.thread.resumeGame();
		}
	}

	// Keys that reach the activity (BACK included) belong to the game, so BACK never finishes it.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return game.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return game.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	/** The ad providers add their banner views here: the last one is the banner the menus make room for. */
	@Override
	public void addContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
		bannerView = view;
	}

	/**
	 * Persistent record slots, one private file each: 0 progress (continueLimit), 1 settings
	 * (language), 2 the five score tables. A slot never saved leaves the defaults as they are.
	 */
	static final class Records {
		final Context context;

		Records(Context c) {
			context = c;
		}

		void save(int slot) {
			try {
				DataOutputStream out = new DataOutputStream(context.openFileOutput("record" + slot, Context.MODE_PRIVATE));
				if (slot == 0) {
					out.writeInt(MenuScreen.continueLimit);
				} else if (slot == 1) {
					out.writeInt(language);
				} else {
					for (int table = 0; table < 5; table++) {
						for (int row = 0; row < 3; row++) {
							out.writeInt(MenuScreen.slotTypes[table][row]);
							out.writeInt(MenuScreen.slotScores[table][row]);
							out.writeUTF(MenuScreen.slotLabels[table][row]);
						}
					}
				}
				out.close();
			} catch (Exception e) { }
		}

		void load(int slot) {
			if (!context.getFileStreamPath("record" + slot).exists()) {
				return;
			}
			try {
				DataInputStream in = new DataInputStream(context.openFileInput("record" + slot));
				if (slot == 0) {
					MenuScreen.continueLimit = in.readInt();
				} else if (slot == 1) {
					language = in.readInt();
				} else {
					for (int table = 0; table < 5; table++) {
						for (int row = 0; row < 3; row++) {
							MenuScreen.slotTypes[table][row] = in.readInt();
							MenuScreen.slotScores[table][row] = in.readInt();
							MenuScreen.slotLabels[table][row] = in.readUTF();
						}
					}
				}
				in.close();
			} catch (Exception e) { }
		}
	}
}
