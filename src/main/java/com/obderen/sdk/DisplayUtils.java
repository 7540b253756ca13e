package com.obderen.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawing helpers for the AppWall and banner activities, which have no drawable resources.
 */
class DisplayUtils {

	/**
	 * Border color of the content while cached markup is shown, if the indicator is enabled.
	 */
	static final int CACHE_INDICATOR_COLOR = Color.GREEN;

	/**
	 * Draws the close button: a white X on a dark circle, 30 dp wide.
	 */
	static Bitmap loadCloseImage(Context context) {

		int size = (int) (30 * context.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(size / 10f);
		canvas.drawLine(size * 0.3f, size * 0.3f, size * 0.7f, size * 0.7f, paint);
		canvas.drawLine(size * 0.7f, size * 0.3f, size * 0.3f, size * 0.7f, paint);

		return bitmap;
	}

	/**
	 * The content has a 1 px padding, so this color shows as its border.
	 */
	static Drawable createBackground(int color) {

		return new ColorDrawable(color);
	}
}
