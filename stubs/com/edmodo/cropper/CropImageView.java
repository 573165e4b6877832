/*
 * Stand-in for com.edmodo.cropper.CropImageView: the one served on Maven Central
 * (com.edmodo:cropper 1.0.1) has no public static left/top/right/bottom, which
 * VideoCropAndCutActivity reads. A small replacement written from its callers: an ImageView with
 * a crop rectangle that the user moves (touch inside) and resizes (touch near a corner).
 * A fixed aspect ratio keeps the rectangle at that ratio. left, top, right and bottom are the
 * rectangle in view pixels, set as soon as the view is laid out: at a fixed ratio the largest
 * centred rectangle of that ratio, else the whole view.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

	public static float left, top, right, bottom;

	private final RectF rect = new RectF();
	private final Paint paint = new Paint();
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1, aspectRatioY = 1;
	private int corner; // 0 move, 1..4 the corner being dragged: top-left, top-right, bottom-right, bottom-left
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		initCropWindow();
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		initCropWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initCropWindow();
	}

	private void initCropWindow() {
		float w = getWidth(), h = getHeight();
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			float cw = Math.min(w, h * ratio), ch = cw / ratio;
			rect.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
		} else {
			rect.set(0, 0, w, h);
		}
		publish();
	}

	private void publish() {
		left = rect.left;
		top = rect.top;
		right = rect.right;
		bottom = rect.bottom;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float slop = 24 * getResources().getDisplayMetrics().density;
			boolean l = Math.abs(x - rect.left) < slop, r = Math.abs(x - rect.right) < slop;
			boolean t = Math.abs(y - rect.top) < slop, b = Math.abs(y - rect.bottom) < slop;
			corner = t && l ? 1 : t && r ? 2 : b && r ? 3 : b && l ? 4 : 0;
			if (corner == 0 && !rect.contains(x, y)) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (corner == 0) {
				float dx = Math.max(-rect.left, Math.min(x - lastX, getWidth() - rect.right));
				float dy = Math.max(-rect.top, Math.min(y - lastY, getHeight() - rect.bottom));
				rect.offset(dx, dy);
			} else {
				resize(Math.max(0, Math.min(x, getWidth())), Math.max(0, Math.min(y, getHeight())));
			}
			publish();
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** Moves the dragged corner to (x, y), the opposite corner staying put. */
	private void resize(float x, float y) {
		float ax = corner == 1 || corner == 4 ? rect.right : rect.left;
		float ay = corner == 1 || corner == 2 ? rect.bottom : rect.top;
		float w = Math.abs(x - ax), h = Math.abs(y - ay);
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		float sx = corner == 1 || corner == 4 ? -1 : 1, sy = corner == 1 || corner == 2 ? -1 : 1;
		rect.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w),
				Math.max(ay, ay + sy * h));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(rect, paint);
	}
}
