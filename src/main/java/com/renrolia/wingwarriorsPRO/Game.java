package com.renrolia.wingwarriorsPRO;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The game view and the static toolkit the screens draw and read input with. The surface keeps a
 * fixed size per resolution class, so all coordinates are game pixels of that size.
 */
public class Game extends SurfaceView implements SurfaceHolder.Callback {
	RenderThread thread;
	private final Handler handler;

	static SurfaceHolder surfaceHolder;
	static Context context;
	static Resources resources;
	static AssetManager assets;
	static Random random;
	static Paint paint;
	static boolean running, paused, exitRequested, quitRequested, drawReady;
	static final int frameDuration = 40; // ms per logic tick
	static int frameSteps;
	static long lastFrameTime, currentTime, elapsedTime;
	static int loadStep;
	static String debugText = "";
	static boolean vibrationSupported, vibrationEnabled = true;
	private static Vibrator vibrator;

	/**
	 * Resolution class from the display's shorter side: 0 is 240x320, 1 is 320x480, 2 is 480x800.
	 * Everything below is final before any screen class reads it.
	 */
	private static final int res;
	private static final int[] WIDTHS = {240, 320, 480}, HEIGHTS = {320, 480, 800};
	static {
		DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
		int side = Math.min(m.widthPixels, m.heightPixels);
		res = side < 320 ? 0 : side < 480 ? 1 : 2;
	}
	static final int screenWidth = WIDTHS[res], screenHeight = HEIGHTS[res], width = screenWidth, height = screenHeight;
	static final int screenHalfWidth = screenWidth / 2, halfWidth = screenHalfWidth, centerX = screenHalfWidth;
	static final int screenHalfHeight = screenHeight / 2, halfHeight = screenHalfHeight, centerY = screenHalfHeight;
	static final int quarterWidth = screenWidth / 4, quarterHeight = screenHeight / 4;
	static final int width8 = screenWidth / 8, width16 = screenWidth / 16, width32 = screenWidth / 32, width64 = screenWidth / 64, width128 = screenWidth / 128;
	static final int height8 = screenHeight / 8, height16 = screenHeight / 16, height32 = screenHeight / 32, height64 = screenHeight / 64, height128 = screenHeight / 128;
	/** Screen pixels per pixel of the 240 wide play space. */
	static final float scale = screenWidth / 240f;

	// Layout. The screens use several names for the same gap or margin.
	static final int softKeyHeight = screenHeight / 12, softkeyHeight = softKeyHeight, softKeyWidth = screenWidth / 4, softkeyWidth = softKeyWidth;
	static final int headerTop = screenHeight / 8, headerHeight = headerTop;
	static final int lineSpacing = screenWidth / 48, margin = lineSpacing, spacing = lineSpacing;
	static final int bottomMargin = softKeyHeight;
	static final int rightMargin = screenWidth / 32, sideMargin = screenWidth / 24, labelMargin = screenWidth / 8, edgeX = 0;
	static final int hudMargin = screenWidth / 6, hudTop = 0, hudBarWidth = screenWidth / 4, bannerMargin = screenWidth / 24;
	static final int scrollMarkerHeight = screenHeight / 24, slideSpeed = quarterWidth;
	// In play-space pixels (240x320).
	static final int fireLimitY = 160, introStopY = 240, playerHalfWidth = 16, playerHeight = 24;

	/**
	 * Sprite runs at the 240x320 size: first id, count, image, w, h, pivot x, pivot y, and
	 * optionally repeats with the id step between them (the image steps by 1). An image is one
	 * row of cells in run order, so the source x of a cell is the width of the cells before it.
	 */
	private static final short[][] SPRITES = {
		{0, 1, 0, 160, 48, 0, 0, 2, 1}, {2, 1, 2, 176, 40, 0, 0}, {4, 1, 3, 112, 144, 0, 0},
		{15, 1, 9, 6, 10, 6, 5}, {16, 1, 9, 6, 10, 0, 5},
		{18, 3, 10, 32, 32, 16, 16}, {21, 4, 10, 32, 48, 16, 16}, {25, 1, 11, 120, 200, 60, 200, 3, 1},
		// planes: body, banked body, body of phase 3, 8 banked flames, 8 half flames (mirrored in pairs)
		{28, 1, 14, 32, 32, 16, 16, 3, 19}, {29, 1, 14, 28, 32, 14, 16, 3, 19}, {30, 1, 14, 32, 32, 16, 16, 3, 19},
		{31, 8, 14, 32, 40, 16, 16, 3, 19}, {39, 8, 14, 16, 40, 0, 16, 3, 19},
		{205, 1, 5, 24, 24, 12, 12, 3, 1}, {208, 1, 8, 12, 12, 6, 6}, {196, 1, 17, 48, 64, 0, 0, 3, 1},
		{93, 3, 20, 16, 16, 0, 8}, {96, 6, 20, 14, 14, 7, 7}, {85, 2, 21, 240, 192, 0, 192, 3, 2},
		// stage sheets: small, big with wings, medium, side parts (mirrored in pairs), boss, stage icon
		{103, 2, 24, 24, 24, 12, 12}, {105, 1, 24, 40, 40, 20, 20}, {106, 2, 24, 20, 12, 10, 6}, {108, 1, 24, 32, 32, 16, 16},
		{112, 1, 24, 32, 32, 16, 16}, {113, 8, 24, 28, 16, 0, 8}, {121, 3, 24, 96, 64, 48, 32}, {124, 8, 24, 64, 32, 0, 16},
		{132, 1, 24, 48, 64, 0, 0},
		{133, 2, 25, 24, 24, 12, 12}, {135, 1, 25, 40, 40, 20, 20}, {136, 2, 25, 20, 12, 10, 6}, {138, 1, 25, 32, 32, 16, 16},
		{140, 2, 25, 32, 32, 16, 16}, {142, 8, 25, 28, 16, 0, 8}, {150, 3, 25, 96, 64, 48, 32}, {153, 8, 25, 64, 32, 0, 16},
		{161, 1, 25, 48, 64, 0, 0},
		{167, 2, 26, 24, 24, 12, 12}, {169, 1, 26, 40, 40, 20, 20}, {170, 2, 26, 20, 12, 10, 6}, {172, 3, 26, 32, 32, 16, 16},
		{175, 1, 26, 32, 32, 16, 16}, {176, 8, 26, 28, 16, 0, 8}, {184, 3, 26, 96, 64, 48, 32}, {187, 8, 26, 64, 32, 0, 16},
		{195, 1, 26, 48, 64, 0, 0},
		{202, 1, 27, 144, 224, 0, 0, 3, 1},
	};
	/** [class][sprite]: image, source x, source y, width, height, pivot x, pivot y. */
	static final int[][][] spriteData = new int[3][209][7];
	/** [class][font]: fontMetrics is the line height, fontSizes the text size drawString uses. */
	static final int[][] fontMetrics = new int[3][4], fontHeights = fontMetrics;
	static final float[][] fontSizes = new float[3][4];
	/** [class][1]: height of a result band; column 0 is not read. */
	static final int[][] sizeTable = new int[3][2];
	static {
		int[] cursor = new int[30];
		for (short[] r : SPRITES) {
			for (int rep = 0; rep < (r.length > 7 ? r[7] : 1); rep++) {
				int img = r[2] + rep;
				for (int k = 0; k < r[1]; k++, cursor[img] += r[3]) {
					for (int c = 0; c < 3; c++) {
						float f = WIDTHS[c] / 240f;
						int x = Math.round(cursor[img] * f);
						spriteData[c][r[0] + rep * (r.length > 7 ? r[8] : 0) + k] = new int[]{img, x, 0,
							Math.round((cursor[img] + r[3]) * f) - x, Math.round(r[4] * f), Math.round(r[5] * f), Math.round(r[6] * f)};
					}
				}
			}
		}
		for (int c = 0; c < 3; c++) {
			for (int f = 0; f < 4; f++) {
				fontSizes[c][f] = new int[]{10, 12, 14, 20}[f] * WIDTHS[c] / 240f;
				fontMetrics[c][f] = (int) (fontSizes[c][f] * 1.25f);
			}
			sizeTable[c][1] = fontMetrics[c][1] * 3 / 2;
		}
	}
	/** Negative: the stage banner's top text is centred above the upper stripe, the bottom one below the lower. */
	static final int bannerTextOffset = -(lineSpacing + fontMetrics[res][1] / 2 + 2);

	// Images: one PNG per image id, scaled to the class when loaded. Id 4 is never loaded.
	private static final int[] IMAGE_RES = {R.drawable.img0, R.drawable.img1, R.drawable.img2, R.drawable.img3, 0,
		R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10,
		R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15, R.drawable.img16,
		R.drawable.img17, R.drawable.img18, R.drawable.img19, R.drawable.img20, R.drawable.img21, R.drawable.img22,
		R.drawable.img23, R.drawable.img24, R.drawable.img25, R.drawable.img26, R.drawable.img27, R.drawable.img28,
		R.drawable.img29};
	static Drawable[] images = new Drawable[30];
	static int[][] imageSizes = new int[30][2];
	private static final boolean[] queued = new boolean[30];

	private static final Paint sp = new Paint(Paint.FILTER_BITMAP_FLAG), tp = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Rect SRC = new Rect();
	private static final RectF DST = new RectF();
	private static final Path PATH = new Path();
	private static final Paint.FontMetrics FM = new Paint.FontMetrics();

	// Text
	static int textLineCount, textDelay;
	private static String[] block = {};

	// Input, written by the UI thread under the frame lock. A press or release is seen by the
	// next frame only, so one that nobody reads then is dropped.
	static float touchX, touchY, touchStartX;
	private static float touchStartY;
	/** 1 once a screen has used the current drag: the drag start then follows the finger. */
	static int touchState;
	static boolean pointerDown, pointerUp, hideTouchControls;
	private static boolean touching;
	private static int downFrame, upFrame, upKey = -1;
	private static final boolean[] keyHeld = new boolean[24], keyHit = new boolean[24];
	private static final int[] keyFrame = new int[24];

	// Fades, ticked from drawSoftKeys. Transitions are drawn by RenderThread.
	static boolean fadingIn, fadingOut, fadeOut, fadeFinished;
	static int fadeTicks, fadeStep;
	static boolean transitionIn, transitionOut, transitionOutDone;
	static int transitionFrame;
	private static final int FADE_TICKS = 8;
	private static int fadeState = -1;

	static final int beamGlowStyle = 0, beamCoreStyle = 1;
	/** x, y, vx, vy, ax, ay (1/256 px), size0, size1, life, start life, colour, kind. */
	private static final int[][] particles = new int[64][12];

	public Game(Context context) {
		this(context, null);
	}

	public Game(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		handler = new VisibilityHandler();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		thread = new RenderThread(this, holder, getContext(), handler);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		while (true) {
			try {
				thread.join();
				return;
			} catch (InterruptedException e) {
			}
		}
	}

	/** Called by each new RenderThread once context and resources are set. */
	static void init() {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrationSupported = vibrator != null && vibrator.hasVibrator();
	}

	private static Object lock() {
		return surfaceHolder != null ? surfaceHolder : Game.class;
	}

	// Android key codes the screens read: 1, 4, 7, 8-17 and 19-23.
	private static boolean gameKey(int code) {
		return code < 24 && (0xFBFF92 >> code & 1) != 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!gameKey(keyCode)) {
			return super.onKeyDown(keyCode, event);
		}
		synchronized (lock()) {
			if (event.getRepeatCount() == 0) {
				keyHit[keyCode] = true;
				keyFrame[keyCode] = Main.frameCount;
			}
			keyHeld[keyCode] = true;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!gameKey(keyCode)) {
			return super.onKeyUp(keyCode, event);
		}
		synchronized (lock()) {
			keyHeld[keyCode] = false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The view may be stretched over a larger screen; the game works in surface pixels.
		float x = e.getX() * screenWidth / (getWidth() == 0 ? screenWidth : getWidth());
		float y = e.getY() * screenHeight / (getHeight() == 0 ? screenHeight : getHeight());
		synchronized (lock()) {
			switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					touchX = touchStartX = x;
					touchY = touchStartY = y;
					touchState = 0;
					touching = pointerDown = true;
					downFrame = Main.frameCount;
					break;
				case MotionEvent.ACTION_MOVE:
					touchX = x;
					touchY = y;
					if (touchState == 1) {
						touchStartX = x;
						touchStartY = y;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touchX = x;
					touchY = y;
					touching = false;
					pointerUp = true;
					upFrame = Main.frameCount;
					// A soft key is tapped when the touch starts and ends on it.
					int key = softKeyAt(x, y);
					upKey = e.getActionMasked() == MotionEvent.ACTION_UP && key == softKeyAt(touchStartX, touchStartY) ? key : -1;
					break;
			}
		}
		return true;
	}

	private static int softKeyAt(float x, float y) {
		return y < screenHeight - softKeyHeight ? -1 : x < softKeyWidth ? 0 : x >= screenWidth - softKeyWidth ? 1 : -1;
	}

	private static boolean fresh(int frame) {
		return Main.frameCount - frame <= 1;
	}

	/** once: a press since the last such read, which the read uses up; else: held now. */
	static boolean isKeyPressed(byte code, boolean once) {
		if (!once) {
			return keyHeld[code];
		}
		if (!keyHit[code] || !fresh(keyFrame[code])) {
			return false;
		}
		keyHit[code] = false;
		return true;
	}

	static boolean keyPressed(byte code, boolean once) { return isKeyPressed(code, once); }

	/** A tap on soft key 0 (bottom left) or 1 (bottom right); the read uses it up. */
	static boolean softKeyPressed(int key) {
		if (!pointerUp || upKey != key || !fresh(upFrame)) {
			return false;
		}
		pointerUp = false;
		return true;
	}

	static boolean isSoftKeyPressed(int key) { return softKeyPressed(key); }
	static boolean isSoftKeyReleased(int key) { return softKeyPressed(key); }

	/**
	 * held: the finger is down now inside the rectangle; else: a touch went down there since the
	 * last frame. consume uses the press up, so other one-shot reads miss it.
	 */
	static boolean touchedIn(int x1, int y1, int x2, int y2, boolean consume, boolean held) {
		boolean hit = (held ? touching : pointerDown && fresh(downFrame)) && touchX >= x1 && touchX <= x2 && touchY >= y1 && touchY <= y2;
		if (hit && consume) {
			pointerDown = false;
		}
		return hit;
	}

	static boolean isTouchInRect(int x1, int y1, int x2, int y2, boolean consume, boolean held) { return touchedIn(x1, y1, x2, y2, consume, held); }
	static boolean isTouchInArea(int x1, int y1, int x2, int y2, boolean consume, boolean held) { return touchedIn(x1, y1, x2, y2, consume, held); }
	static boolean isTouching(boolean consume, boolean held) { return touchedIn(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, consume, held); }

	/** Uniform in [0, n). */
	static int random(int n) {
		return n > 0 ? random.nextInt(n) : 0;
	}

	/** Uniform in [lo, hi]. */
	static int randomRange(int lo, int hi) {
		return lo + random(hi - lo + 1);
	}

	static int randomBetween(int lo, int hi) { return randomRange(lo, hi); }

	static void vibrate(int ms) {
		if (vibrationSupported && vibrationEnabled) {
			vibrator.vibrate(ms);
		}
	}

	// Image loading: a load call makes the queued images the resident set.
	static void clearImageQueue() {
		Arrays.fill(queued, false);
	}

	static void queueImage(int id) {
		queued[id] = true;
	}

	static void loadImage(int id) { queueImage(id); }

	static void loadQueuedImages() {
		for (int i = 0; i < 30; i++) {
			if (!queued[i]) {
				images[i] = null;
			} else if (images[i] == null) {
				Bitmap b = BitmapFactory.decodeResource(resources, IMAGE_RES[i]);
				b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
				b.setDensity(Bitmap.DENSITY_NONE);
				images[i] = new BitmapDrawable(resources, b);
				imageSizes[i][0] = b.getWidth();
				imageSizes[i][1] = b.getHeight();
			}
		}
		clearImageQueue();
	}

	static void finishLoading() { loadQueuedImages(); }

	/** Draws sprite id with its pivot at (x, y), scaled about the pivot; flip mirrors it there. */
	private static void sprite(Canvas c, int id, int x, int y, float sx, float sy, int alpha, int flip, ColorFilter filter) {
		int[] d = spriteData[res][id];
		if (images[d[0]] == null) {
			return;
		}
		SRC.set(d[1], d[2], d[1] + d[3], d[2] + d[4]);
		DST.set(x - d[5] * sx, y - d[6] * sy, x + (d[3] - d[5]) * sx, y + (d[4] - d[6]) * sy);
		c.save();
		if (flip != 0) {
			c.scale(-1, 1, x, y);
		}
		sp.setAlpha(alpha);
		sp.setColorFilter(filter);
		c.drawBitmap(((BitmapDrawable) images[d[0]]).getBitmap(), SRC, DST, sp);
		c.restore();
	}

	/** r is not used (always 0). */
	static void drawImage(Canvas c, int id, int x, int y, float sx, float sy, int alpha, int r, int flip) {
		sprite(c, id, x, y, sx, sy, alpha, flip, null);
	}

	static void drawSprite(Canvas c, int id, int x, int y, float sx, float sy, int alpha, int r, int flip) { drawImage(c, id, x, y, sx, sy, alpha, r, flip); }
	static void drawFrame(Canvas c, int id, int x, int y, float sx, float sy, int alpha, int r, int flip) { drawImage(c, id, x, y, sx, sy, alpha, r, flip); }

	/** The colour becomes colour * mul + add per channel: mul 0 gives a silhouette in add. */
	static void drawImage(Canvas c, int id, int x, int y, float sx, float sy, int alpha, int flip, int mul, int add) {
		sprite(c, id, x, y, sx, sy, alpha, flip, new LightingColorFilter(mul & 0xFFFFFF, add & 0xFFFFFF));
	}

	static void drawSpriteTinted(Canvas c, int id, int x, int y, float sx, float sy, int alpha, int flip, int mul, int add) { drawImage(c, id, x, y, sx, sy, alpha, flip, mul, add); }

	// Shapes in the paint's colour and style.
	static void fillTriangle(Canvas c, Paint p, int x1, int y1, int x2, int y2, int x3, int y3) {
		PATH.reset();
		PATH.moveTo(x1, y1);
		PATH.lineTo(x2, y2);
		PATH.lineTo(x3, y3);
		PATH.close();
		c.drawPath(PATH, p);
	}

	/** Ellipse with radii rx, ry about (cx, cy). */
	static void fillEllipse(Canvas c, Paint p, int cx, int cy, int rx, int ry) {
		DST.set(cx - rx, cy - ry, cx + rx, cy + ry);
		c.drawOval(DST, p);
	}

	static void fillOval(Canvas c, Paint p, int cx, int cy, int rx, int ry) { fillEllipse(c, p, cx, cy, rx, ry); }

	/** Outline with the paint's stroke width. */
	static void drawOval(Canvas c, Paint p, int cx, int cy, int rx, int ry) {
		p.setStyle(Paint.Style.STROKE);
		fillEllipse(c, p, cx, cy, rx, ry);
		p.setStyle(Paint.Style.FILL);
	}

	static void drawRing(Canvas c, Paint p, int cx, int cy, int rx, int ry) { drawOval(c, p, cx, cy, rx, ry); }

	/** w by h centred on (x, y). */
	static void fillRoundRect(Canvas c, Paint p, int x, int y, int w, int h, int rx, int ry) {
		DST.set(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		c.drawRoundRect(DST, rx, ry, p);
	}

	/** The alpha argument replaces the colour's own. */
	static void fillRectAlpha(Canvas c, Paint p, int x1, int y1, int x2, int y2, int rgb, int alpha) {
		p.setColor(alpha << 24 | rgb & 0xFFFFFF);
		c.drawRect(x1, y1, x2, y2, p);
	}

	static void fillTranslucentRect(Canvas c, Paint p, int x1, int y1, int x2, int y2, int rgb, int alpha) { fillRectAlpha(c, p, x1, y1, x2, y2, rgb, alpha); }

	/** Box with half extents w, h about (x, y). */
	static void drawPlaceholder(Canvas c, Paint p, int x, int y, int w, int h) {
		c.drawRect(x - w, y - h, x + w, y + h, p);
	}

	/** angle is in 1/1024 turns; the first point is up at angle 0. */
	private static Path star(int cx, int cy, int outer, int inner, int points, int angle) {
		PATH.reset();
		for (int k = 0; k < points * 2; k++) {
			double a = angle * Math.PI / 512 + k * Math.PI / points;
			int r = k % 2 == 0 ? outer : inner;
			float x = cx + (float) (Math.sin(a) * r), y = cy - (float) (Math.cos(a) * r);
			if (k == 0) {
				PATH.moveTo(x, y);
			} else {
				PATH.lineTo(x, y);
			}
		}
		PATH.close();
		return PATH;
	}

	static void drawStar(Canvas c, Paint p, int cx, int cy, int outer, int inner, int points, int angle) {
		c.drawPath(star(cx, cy, outer, inner, points, angle), p);
	}

	static void clipStar(Canvas c, int cx, int cy, int outer, int inner, int points, int angle) {
		c.clipPath(star(cx, cy, outer, inner, points, angle));
	}

	/** Per channel c0 + (c1 - c0) * t / 255. */
	static int blendColor(int c0, int c1, int t) {
		int out = 0;
		for (int s = 0; s < 32; s += 8) {
			int a = c0 >>> s & 0xFF;
			out |= a + ((c1 >>> s & 0xFF) - a) * t / 255 << s;
		}
		return out;
	}

	/**
	 * The core style is a straight line of width; the glow style is a translucent line bent at
	 * random at each of its segments, so glow passes of width 1 still show.
	 */
	static void drawBeam(Canvas c, Paint p, int x1, int y1, int x2, int y2, int width, int segments, int colour, int style) {
		float stroke = p.getStrokeWidth();
		p.setColor(colour);
		if (style == beamCoreStyle) {
			p.setStrokeWidth(width * 2 * scale);
			c.drawLine(x1, y1, x2, y2, p);
		} else {
			p.setAlpha(128);
			p.setStrokeWidth(3 * scale);
			float x = x1, y = y1;
			for (int i = 1; i <= segments; i++) {
				float jitter = i < segments ? randomRange(-3, 3) * scale : 0;
				float nx = x1 + (x2 - x1) * i / (float) segments + jitter, ny = y1 + (y2 - y1) * i / (float) segments - jitter;
				c.drawLine(x, y, nx, ny, p);
				x = nx;
				y = ny;
			}
		}
		p.setStrokeWidth(stroke);
	}

	static void drawThickLine(Canvas c, Paint p, int x1, int y1, int x2, int y2, int width, int segments, int colour) { drawBeam(c, p, x1, y1, x2, y2, width, segments, colour, beamCoreStyle); }

	/**
	 * Adds to the particle pool that drawTouchControls moves and draws. Kind 0 positions and sizes
	 * are in the 240x320 play space, the others in screen pixels.
	 */
	static void spawnParticle(int x, int y, int vx, int vy, int ax, int ay, int size0, int size1, byte life, int colour, byte kind) {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i][8] <= 0) {
				particles[i] = new int[]{x, y, vx, vy, ax, ay, size0, size1, life, life, colour, kind};
				return;
			}
		}
	}

	static void addParticle(int x, int y, int vx, int vy, int ax, int ay, int size0, int size1, byte life, int colour, byte kind) { spawnParticle(x, y, vx, vy, ax, ay, size0, size1, life, colour, kind); }

	/** Sparks at the segment ends of a beam, in screen pixels. */
	static void spawnBeamSparks(int x1, int y1, int x2, int y2, int segments) {
		for (int i = 0; i <= segments; i++) {
			spawnParticle(x1 + (x2 - x1) * i / segments << 8, y1 + (y2 - y1) * i / segments << 8, randomRange(-256, 256),
				randomRange(-256, 256), 0, 0, (int) (1024 * scale), (int) (1024 * scale), (byte) 10, 0xFFFFFF80, (byte) 2);
		}
	}

	/**
	 * Runs once per play frame: moves and draws the particle pool, then, when show is set, marks
	 * where the finger went down and where it is now.
	 */
	static void drawTouchControls(Canvas c, Paint p, boolean show) {
		for (int[] q : particles) {
			if (q[8] > 0 && !paused) {
				q[0] += q[2] += q[4];
				q[1] += q[3] += q[5];
				q[8]--;
			}
			if (q[8] > 0) {
				float sx = q[11] == 0 ? scale : 1, sy = q[11] == 0 ? screenHeight / 320f : 1, r = sx * q[8] / q[9] / 512;
				p.setColor(q[10]);
				fillEllipse(c, p, (int) (q[0] * sx) >> 8, (int) (q[1] * sy) >> 8, Math.max(1, (int) (q[6] * r)), Math.max(1, (int) (q[7] * r)));
			}
		}
		if (show && touching) {
			p.setColor(0x40FFFFFF);
			fillEllipse(c, p, (int) touchStartX, (int) touchStartY, width16, width16);
			p.setColor(0x80FFFFFF);
			fillEllipse(c, p, (int) touchX, (int) touchY, width32, width32);
		}
		p.setAlpha(255);
	}

	// Text. Anchors: 1 HCENTER, 2 RIGHT, else LEFT; 8 VCENTER, 16 BOTTOM, 32 TOP. Alignment uses
	// the whole string; maxChars >= 0 then cuts what is drawn, for typing and dissolving text.
	private static void text(Canvas c, Paint p, String s, float x, float y, int anchor, int maxChars) {
		p.getFontMetrics(FM);
		if ((anchor & 3) != 0) {
			x -= p.measureText(s) / ((anchor & 1) != 0 ? 2 : 1);
		}
		y -= (anchor & 8) != 0 ? (FM.ascent + FM.descent) / 2 : (anchor & 16) != 0 ? FM.descent : FM.ascent;
		c.drawText(maxChars >= 0 && maxChars < s.length() ? s.substring(0, maxChars) : s, x, y, p);
	}

	static void drawString(Canvas c, Paint p, int font, String s, int x, int y, int anchor, int maxChars) {
		p.setTextSize(fontSizes[res][font]);
		text(c, p, s, x, y, anchor, maxChars);
	}

	/** Shadow at (x + dx, y + dy) in shadowColor first; the paint's colour is kept. */
	static void drawString(Canvas c, Paint p, int font, String s, int x, int y, int anchor, int maxChars, int dx, int dy, int shadowColor) {
		int colour = p.getColor();
		p.setColor(shadowColor);
		drawString(c, p, font, s, x + dx, y + dy, anchor, maxChars);
		p.setColor(colour);
		drawString(c, p, font, s, x, y, anchor, maxChars);
	}

	/** Centred on (x, y) at the given text size, in the paint's colour and alpha. */
	static void drawString(Canvas c, Paint p, String s, int x, int y, float size) {
		p.setTextSize(size);
		text(c, p, s, x, y, 9, -1);
	}

	static void drawText(Canvas c, Paint p, int font, String s, int x, int y, int anchor, int maxChars) { drawString(c, p, font, s, x, y, anchor, maxChars); }
	static void drawText(Canvas c, Paint p, int font, String s, int x, int y, int anchor, int maxChars, int dx, int dy, int shadowColor) { drawString(c, p, font, s, x, y, anchor, maxChars, dx, dy, shadowColor); }
	static void drawShadowedString(Canvas c, Paint p, int font, String s, int x, int y, int anchor, int maxChars, int dx, int dy, int shadowColor) { drawString(c, p, font, s, x, y, anchor, maxChars, dx, dy, shadowColor); }

	private static Paint measure(int font) {
		tp.setTypeface(Main.typeface);
		tp.setTextSize(fontSizes[res][font]);
		return tp;
	}

	static int getStringWidth(int font, String s) {
		return (int) measure(font).measureText(s);
	}

	static int stringWidth(int font, String s) { return getStringWidth(font, s); }
	static int textWidth(int font, String s) { return getStringWidth(font, s); }

	/** Each text table[id] starts a line and is wrapped at spaces to maxWidth. */
	private static String[] wrap(short[] ids, String[] table, int maxWidth, int font) {
		Paint m = measure(font);
		ArrayList<String> lines = new ArrayList<>();
		for (short id : ids) {
			String line = "";
			for (String word : table[id].split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && m.measureText(longer) > maxWidth) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines.toArray(new String[0]);
	}

	static byte countLines(short[] ids, String[] table, int maxWidth, int font) {
		return (byte) wrap(ids, table, maxWidth, font).length;
	}

	/**
	 * Draws the wrapped texts a line per lineHeight, showing the first visibleChars characters
	 * with a (1, 1) shadow. relayout wraps anew and sets textLineCount, and textDelay to the
	 * character count that shows the whole block.
	 */
	static void drawTextBlock(Canvas c, Paint p, short[] ids, String[] table, int x, int y, int maxWidth, int font,
			int lineHeight, int anchor, int visibleChars, int shadowColor, boolean relayout) {
		if (relayout) {
			block = wrap(ids, table, maxWidth, font);
			textLineCount = block.length;
			textDelay = 0;
			for (String line : block) {
				textDelay += line.length();
			}
		}
		int n = visibleChars;
		for (int k = 0; k < block.length && n > 0; n -= block[k].length(), k++) {
			drawString(c, p, font, block[k], x, y + k * lineHeight, anchor, n, 1, 1, shadowColor);
		}
	}

	static void drawTextBox(Canvas c, Paint p, short[] ids, String[] table, int x, int y, int maxWidth, int font,
			int lineHeight, int anchor, int visibleChars, int shadowColor, boolean relayout) {
		drawTextBlock(c, p, ids, table, x, y, maxWidth, font, lineHeight, anchor, visibleChars, shadowColor, relayout);
	}

	private static final String[] SOFT_KEYS = {"OK", "BACK", "NEXT", "PAUSE", "EXIT"};

	/**
	 * Labels 10 to 14 (-1 for none) in the bottom corners. It is the last call of every frame that
	 * can fade, so the fade and the quit request are handled here too.
	 */
	static void drawSoftKeys(Canvas c, int left, int right, int alpha) {
		for (int i = 0; i < 2; i++) {
			int id = i == 0 ? left : right;
			if (id >= 10) {
				measure(1).setColor(alpha << 24 | 0xFFFFFF);
				drawString(c, tp, 1, SOFT_KEYS[id - 10], i == 0 ? softKeyWidth / 2 : screenWidth - softKeyWidth / 2,
					screenHeight - softKeyHeight / 2, 9, -1, 1, 1, alpha << 24);
			}
		}
		// MenuScreen's Quit sets quitRequested; RenderThread releases and exits on exitRequested.
		if (quitRequested) {
			exitRequested = true;
		}
		fade(c);
	}

	static void drawSoftkeys(Canvas c, int left, int right, int alpha) { drawSoftKeys(c, left, right, alpha); }

	/**
	 * fadingIn uncovers the screen from black; fadingOut (MenuScreen) or fadeOut (GameScreen) cover
	 * it and then set fadeFinished, staying black. Each screen restarts its own counter, so the
	 * lower one counts. A new state ends any fade-out left over from the last one.
	 */
	private static void fade(Canvas c) {
		if (Main.state != fadeState) {
			fadeState = Main.state;
			fadeTicks = fadeStep = 0;
			fadingOut = fadeOut = fadeFinished = false;
		}
		boolean out = fadingOut || fadeOut;
		if (!out && !fadingIn) {
			return;
		}
		int t = Math.min(Math.min(fadeTicks, fadeStep), FADE_TICKS);
		if (out) {
			fadingIn = false;
			fadeFinished = t == FADE_TICKS;
		} else if (t == FADE_TICKS) {
			fadingIn = false;
		}
		tp.setColor((out ? t : FADE_TICKS - t) * 255 / FADE_TICKS << 24);
		c.drawRect(0, 0, screenWidth, screenHeight, tp);
		if (!paused) {
			fadeTicks++;
			fadeStep++;
		}
	}
}
