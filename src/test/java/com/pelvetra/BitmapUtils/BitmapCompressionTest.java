/*
 * Checks calculateInSampleSize with hand-set outWidth and outHeight, so no image is decoded.
 */
package com.pelvetra.BitmapUtils;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BitmapCompressionTest {

	private static int sample(int w, int h, int reqW, int reqH) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = w;
		o.outHeight = h;
		return BitmapCompression.calculateInSampleSize(o, reqW, reqH);
	}

	@Test
	public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesAtLeastTheRequest() {
		// 1000x800 divided by 4 is 250x200, which still meets 250x200, while dividing by 8 would
		// not. For a width of 600 even dividing by 2 gives 500, so the result is 1.
		assertEquals(4, sample(1000, 800, 250, 200));
		assertEquals(2, sample(1000, 800, 300, 300));
		assertEquals(1, sample(1000, 800, 600, 100));
		assertEquals(1, sample(100, 80, 250, 200));
	}
}
