// Stand-in for the Android port of JH Labs filters (com.jabistudio.androidjhlabs), which Maven
// Central does not serve: the pixel-array helpers its filters use. The filtering itself is done by
// the real com.jhlabs:filters library (com.jhlabs.image.*) on a BufferedImage.
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class AndroidUtils {

	/** The bitmap's pixels as ARGB ints, row by row. */
	public static int[] bitmapToIntArray(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		return argb;
	}

	/** Runs a com.jhlabs.image filter over ARGB pixels and returns the filtered pixels. */
	public static int[] filter(BufferedImageOp op, int[] argb, int width, int height) {
		BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		src.setRGB(0, 0, width, height, argb, 0, width);
		return op.filter(src, null).getRGB(0, 0, width, height, null, 0, width);
	}
}
