/*
 * Checks both BitmapUtils merges as per-channel multiplies, c1 * c2 / 255, on solid 4x4 bitmaps.
 */
package com.example.utils;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

	private static Bitmap solid(int colour) {
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	private static void near(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			// Compares each of the four bytes within 1 to allow for rounding; the failure message
			// shows the actual colour in hex.
			assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 1);
		}
	}

	@Test
	public void colourIsMultipliedIntoThePhoto() {
		BitmapUtils bu = new BitmapUtils();
		near(0xff4080c0, bu.mergeBitmapColorEffect(solid(0xffffffff), 0xff4080c0).getPixel(1, 1));
		// 0x80 times 0x40, 0x80 and 0xc0, each over 255, gives about 0x20, 0x40 and 0x60.
		near(0xff204060, bu.mergeBitmapColorEffect(solid(0xff808080), 0xff4080c0).getPixel(1, 1));
		near(0xff000000, bu.mergeBitmapColorEffect(solid(0xff000000), 0xff4080c0).getPixel(1, 1));
	}

	@Test
	public void paperIsMultipliedOverThePhoto() {
		BitmapUtils bu = new BitmapUtils();
		near(0xff408000, bu.mergeBitmapEffect(solid(0xff808080), solid(0xff80ff00)).getPixel(1, 1));
		near(0xff3366cc, bu.mergeBitmapEffect(solid(0xff3366cc), solid(0xffffffff)).getPixel(1, 1));
		// White paper and fully transparent paper both leave the photo as it is.
		near(0xff3366cc, bu.mergeBitmapEffect(solid(0xff3366cc), solid(0x00000000)).getPixel(1, 1));
	}
}
