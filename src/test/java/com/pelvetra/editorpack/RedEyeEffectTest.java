/*
 * Checks two RedEyeEffect static helpers: line, whose points land in a shared static buffer read
 * here by reflection, and reduceRed, which copies a patch of the static Utils.bmp and lowers
 * strong red.
 */
package com.pelvetra.editorpack;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.gesture.GesturePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RedEyeEffectTest {

	@SuppressWarnings("unchecked")
	static String line(int x0, int y0, int x1, int y1) throws Exception {
		Field f = RedEyeEffect.class.getDeclaredField("mPointBuffer");
		f.setAccessible(true);
		List<GesturePoint> points = (List<GesturePoint>) f.get(null);
		// The buffer is static and shared, so clearing it keeps points from earlier calls out of
		// the result.
		points.clear();
		RedEyeEffect.line(x0, y0, x1, y1);
		StringBuilder s = new StringBuilder();
		for (GesturePoint p : points) {
			s.append(' ').append((int) p.x).append(',').append((int) p.y);
		}
		return s.toString().trim();
	}

	@Test
	public void lineHoldsOnePointPerStepOfTheMajorAxisWithBothEnds() throws Exception {
		// Stepping x from 2 to 8 gives seven points, and the second case steps y from 9 down to 1,
		// giving nine points.
		assertEquals("2,1 3,2 4,2 5,3 6,3 7,4 8,4", line(2, 1, 8, 4));
		assertEquals("5,9 5,8 4,7 4,6 4,5 4,4 3,3 3,2 3,1", line(5, 9, 3, 1));
	}

	@Test
	public void reduceRedGreysPixelsWhoseRedIsOverOneAndAHalfTimesGreenBlue() {
		int s = Utils.DEFAULT_GESTURE_STROKE_WIDTH;
		Utils.bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
		int[] bands = { Color.rgb(106, 60, 80), Color.rgb(105, 60, 80), Color.rgb(255, 0, 0) };
		for (int y = 0; y < s; y++) {
			for (int x = 0; x < s; x++) {
				Utils.bmp.setPixel(x, y, bands[y * 3 / s]);
			}
		}
		Bitmap patch = RedEyeEffect.reduceRed(0, 0);
		// The mean of green and blue is 70, and 1.5 × 70 = 105, so red 106 falls to 70 while 105
		// stays.
		assertEquals(Color.rgb(70, 60, 80), patch.getPixel(s / 2, s / 6));
		assertEquals(Color.rgb(105, 60, 80), patch.getPixel(s / 2, s / 2));
		assertEquals(Color.rgb(0, 0, 0), patch.getPixel(s / 2, s * 5 / 6));
	}
}
