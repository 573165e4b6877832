// Stand-in for com.jabistudio.androidjhlabs.filter.SmartBlurFilter (Android port of JH Labs
// filters, not on Maven Central): hands on to com.jhlabs.image.SmartBlurFilter of
// com.jhlabs:filters.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class SmartBlurFilter {

	private final com.jhlabs.image.SmartBlurFilter op = new com.jhlabs.image.SmartBlurFilter();

	public void setRadius(int radius) {
		op.setRadius(radius);
	}

	public void setThreshold(int threshold) {
		op.setThreshold(threshold);
	}

	public int[] filter(int[] argb, int width, int height) {
		return AndroidUtils.filter(op, argb, width, height);
	}
}
