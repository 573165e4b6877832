package com.pelvetra.gesture;

/**
 * One point of a red-eye gesture, in bitmap pixels.
 */
public class GesturePoint {

	public final float x;
	public final float y;

	public GesturePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
