package com.pelvetra.BitmapUtils;

import android.graphics.Bitmap;

import com.pelvetra.gesture.GesturePoint;

import java.util.ArrayList;

import app.collage.imagevideo.R;

/**
 * State the photo editor's screens share.
 */
public class Utils {

	/** The photo being edited; each tool screen reads it and writes its result back. */
	public static Bitmap tempbitmap;
	/** The photo the red-eye tool reads its patches from. */
	public static Bitmap bmp;
	/** Screen height in pixels. */
	public static int height;
	/** Side of the red-eye patch, in bitmap pixels. */
	public static int DEFAULT_GESTURE_STROKE_WIDTH = 20;
	/** Touch points of the red-eye gesture, in bitmap pixels. */
	public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>();

	/** Colour effects of the colour screen: each is multiplied into the photo. */
	public static int[] mColors = { 0xffffd8a0, 0xffa0c8ff, 0xffffa0a0, 0xffa0ffa0,
			0xffffffa0, 0xffe0a0ff, 0xffb0b0b0, 0xffa0ffff };
	/** Paper textures of the paper screen; 0 is plain white, so cell 0 keeps the photo. */
	public static int[] mPaperResId = { R.drawable.paper0, R.drawable.paper1, R.drawable.paper2,
			R.drawable.paper3, R.drawable.paper4 };
}
