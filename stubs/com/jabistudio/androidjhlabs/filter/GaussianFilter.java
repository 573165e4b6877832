// Stand-in for com.jabistudio.androidjhlabs.filter.GaussianFilter (Android port of JH Labs
// filters, not on Maven Central): hands on to com.jhlabs.image.GaussianFilter of
// com.jhlabs:filters.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class GaussianFilter {

	private final com.jhlabs.image.GaussianFilter op;

	public GaussianFilter(float radius) {
		op = new com.jhlabs.image.GaussianFilter(radius);
	}

	public int[] filter(int[] argb, int width, int height) {
		return AndroidUtils.filter(op, argb, width, height);
	}
}
