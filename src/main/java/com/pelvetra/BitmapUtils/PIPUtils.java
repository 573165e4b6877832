package com.pelvetra.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/**
 * Picture effects.
 */
public class PIPUtils {

	Context mContext;

	public PIPUtils(Context context) {
		this.mContext = context;
	}

	/** A blurred copy of sentBitmap; radius is the blur radius in pixels. */
	public Bitmap fastblur(Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pixels = new GaussianFilter(radius).filter(
				AndroidUtils.bitmapToIntArray(sentBitmap), w, h);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
