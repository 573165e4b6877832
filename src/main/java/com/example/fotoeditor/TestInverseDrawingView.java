package com.example.fotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one bitmap (the effect, or the original when inverse) and lets the finger paint the other
 * one over it: normally the brush restores the original, inverse it paints the effect. Strokes
 * keep their brush size and hardness; undo and redo take one stroke back or forward.
 */
public class TestInverseDrawingView extends ImageView {

	public boolean isInverse;
	public int paintAlpha = 255;
	int brushSize = 20;
	int hardnessSize = 20;
	Bitmap original, effect;
	ArrayList<Path> paths = new ArrayList<Path>();
	ArrayList<Paint> paints = new ArrayList<Paint>();
	ArrayList<Path> undonePaths = new ArrayList<Path>();
	ArrayList<Paint> undonePaints = new ArrayList<Paint>();
	Path mPath;
	Paint mPaint;

	public TestInverseDrawingView(Context context) {
		super(context);
		// Blur mask filters (the brush hardness) are drawn only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setBitmaps(Bitmap original, Bitmap effect) {
		this.original = original;
		this.effect = effect;
		invalidate();
	}

	public void setBrushSize(int brushSize) {
		this.brushSize = brushSize;
	}

	/** 21 is a hard edge; lower values blur the edge by 21 - hardness pixels. */
	public void setHardnessSize(int hardnessSize) {
		this.hardnessSize = hardnessSize;
	}

	/** Strokes are drawn with paintAlpha, matching the alpha the shown bitmap has. */
	public void updatePaintAlpha() {
		invalidate();
	}

	/** Swaps what is shown and what the brush paints; the strokes stay where they are. */
	public void inversePaint() {
		isInverse = !isInverse;
		if (original != null) {
			setImageBitmap(isInverse ? original : effect);
		}
	}

	public void onClickUndo() {
		if (paths.size() > 0) {
			undonePaths.add(paths.remove(paths.size() - 1));
			undonePaints.add(paints.remove(paints.size() - 1));
			invalidate();
		}
	}

	public void onClickRedo() {
		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			paints.add(undonePaints.remove(undonePaints.size() - 1));
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath = new Path();
			mPath.moveTo(x, y);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(brushSize);
			if (hardnessSize < 21) {
				mPaint.setMaskFilter(new BlurMaskFilter(21 - hardnessSize,
						BlurMaskFilter.Blur.NORMAL));
			}
			paths.add(mPath);
			paints.add(mPaint);
			undonePaths.clear();
			undonePaints.clear();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap brush = isInverse ? effect : original;
		if (brush == null) {
			return;
		}
		BitmapShader shader = new BitmapShader(brush, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(getImageMatrix());
		for (int i = 0; i < paths.size(); i++) {
			Paint p = paints.get(i);
			p.setShader(shader);
			p.setAlpha(paintAlpha);
			canvas.drawPath(paths.get(i), p);
		}
	}
}
