// Stand-in for com.jabistudio.androidjhlabs.filter.MotionBlurOp (Android port of JH Labs filters,
// not on Maven Central): hands on to com.jhlabs.image.MotionBlurOp of com.jhlabs:filters.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class MotionBlurOp {

	private final com.jhlabs.image.MotionBlurOp op;

	public MotionBlurOp(float distance, float angle, float rotation, float zoom) {
		op = new com.jhlabs.image.MotionBlurOp(distance, angle, rotation, zoom);
	}

	/** The centre of rotation and zoom, as fractions of width and height. */
	public void setCentre(float x, float y) {
		op.setCentreX(x);
		op.setCentreY(y);
	}

	public int[] filter(int[] argb, int width, int height) {
		return AndroidUtils.filter(op, argb, width, height);
	}
}
