package com.renrolia.wingwarriorsPRO;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The host's part, which Robolectric does not play: a screen for the Game view (a SurfaceHolder
 * whose canvas draws into a Bitmap and keeps the last posted frame) and a finger and keys.
 * Main goes through its real lifecycle and the render thread runs on its own.
 */
class Host implements SurfaceHolder {
	final ActivityController<Main> controller;
	final Main main;
	private Bitmap screen;
	private Bitmap lastFrame;
	private int frames;

	Host() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		main.game.surfaceCreated(this);
	}

	/** Waits until the render thread has posted n more frames, running the UI thread meanwhile. */
	void frames(int n) {
		int target = posted() + n;
		long end = System.currentTimeMillis() + 40L * n + 10000;
		while (posted() < target && System.currentTimeMillis() < end) {
			idle();
		}
	}

	/** Runs frames until the program is in state s, or gives up after about ten seconds. */
	boolean reach(int s) {
		long end = System.currentTimeMillis() + 10000;
		while (Main.state != s && System.currentTimeMillis() < end) {
			idle();
		}
		return Main.state == s;
	}

	/** Runs frames until the condition holds, for at most the given number of frames. */
	boolean until(BooleanSupplier condition, int frames) {
		for (int i = 0; i < frames && !condition.getAsBoolean(); i++) {
			frames(1);
		}
		return condition.getAsBoolean();
	}

	/** Changes the program's statics on the render thread's terms: between two frames. */
	static void between(Runnable change) {
		synchronized (Game.surfaceHolder) {
			change.run();
		}
	}

	/** Answers the sound question (state 3) OFF, or ON when sound; true once the main menu is reached. */
	boolean answerSound(boolean sound) {
		if (sound) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		return reach(5);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		SystemClock.sleep(5);
	}

	/** A key press and release, given to the activity as the system would. */
	void key(int code) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(2);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(2);
	}

	/** A finger put down at one point, moved in steps to another and lifted, in game pixels. */
	void drag(int x0, int y0, int x1, int y1, int steps) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	void tap(int x, int y) {
		drag(x, y, x, y, 0);
	}

	void touch(int action, int x, int y) {
		float sx = main.game.getWidth() > 0 ? (float) main.game.getWidth() / Game.screenWidth : 1;
		float sy = main.game.getHeight() > 0 ? (float) main.game.getHeight() / Game.screenHeight : 1;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * sx, y * sy, 0);
		main.game.dispatchTouchEvent(e);
		e.recycle();
		frames(2);
	}

	synchronized int posted() {
		return frames;
	}

	synchronized Bitmap frame() {
		return lastFrame;
	}

	void screenshot(String name) throws Exception {
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
		frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Takes the program through pause, stop and destroy, as leaving it would. */
	void close() {
		controller.pause().stop();
		main.game.surfaceDestroyed(this);
		controller.destroy();
		// The looper runs only when a test idles it, so what the ads' poll thread posted to this Main
		// (runOnUiThread) may still wait: it goes with this Main and never runs under the next one.
		((Handler) ReflectionHelpers.getField(main, "mHandler")).removeCallbacksAndMessages(null);
	}

	public void setFixedSize(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public Canvas lockCanvas() {
		return new Canvas(screen);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		lastFrame = screen.copy(Bitmap.Config.ARGB_8888, false);
		frames++;
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, screen.getWidth(), screen.getHeight());
	}

	public void addCallback(Callback callback) { }
	public void removeCallback(Callback callback) { }
	public boolean isCreating() { return false; }
	public void setType(int type) { }
	public void setSizeFromLayout() { }
	public void setFormat(int format) { }
	public void setKeepScreenOn(boolean screenOn) { }
	public Surface getSurface() { return null; }
}
