package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Merges of the colour and paper screens.
 */
public class BitmapUtils {

	/** A copy of photo with colour multiplied into every pixel. */
	public Bitmap mergeBitmapColorEffect(Bitmap photo, int colour) {
		Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(photo, 0, 0, null);
		canvas.drawColor(colour, PorterDuff.Mode.MULTIPLY);
		return result;
	}

	/**
	 * photo multiplied into the paper texture (same size), laid on white: where the paper is
	 * transparent the photo stays as it is.
	 */
	public Bitmap mergeBitmapEffect(Bitmap photo, Bitmap paper) {
		Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(paper, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		canvas.drawBitmap(photo, 0, 0, paint);
		return result;
	}
}
