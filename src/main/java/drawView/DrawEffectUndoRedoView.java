/*
 * Lets the user paint translucent strokes or erase over a frame bitmap from ImageEditorActivity,
 * with undo and redo. Touch events drive touch_start, touch_move and touch_up in that order. Each
 * stroke is drawn into mBitmap as it grows, and on release it is stored in paths with its own copy
 * of the paint. Undo and redo move the newest stroke between paths and undonePaths, then
 * redrawPaths rebuilds mBitmap from base plus the kept strokes.
 */
package drawView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.editorpack.ImageEditorActivity;

import java.util.ArrayList;

@TargetApi(11)
public class DrawEffectUndoRedoView extends View implements View.OnTouchListener {

	private Paint mPaint;
	private Paint mBitmapPaint;
	PorterDuffXfermode clearMode;
	private float mX;
	private float mY;
	private static final float TOUCH_TOLERANCE = 4;
	private ArrayList<PathModel> paths = new ArrayList<PathModel>();
	private ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();
	private Path mPath;
	Bitmap mBitmap;
	// The frame as it was before any stroke; undo and redo redraw the kept strokes over it.
	Bitmap base;
	int MODE;
	private Canvas mCanvas;
	Context context;
	int brushSize = 20;
	int eraserSize = 20;
	Path allPath;
	boolean isTouchUp = false;
	int colorCode = 0x6611EE00;

	public DrawEffectUndoRedoView(Context context) {
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);

		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.RED);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xff);
		mPaint.setColor(colorCode);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(brushSize);


		setLayerType(View.LAYER_TYPE_HARDWARE, mBitmapPaint);
		mCanvas = new Canvas();
		mPath = new Path();
		allPath = new Path();
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		mBitmap = ImageEditorActivity.getFrameBitmap();
		// An ARGB_8888 copy of the frame, taken before mCanvas draws anything into mBitmap.
		base = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		mCanvas = new Canvas(mBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!isTouchUp) {
			for (PathModel fp : paths) {
				final Paint p = fp.p;
				final Path path = fp.path;
				canvas.drawPath(path, p);
			}
			canvas.drawPath(mPath, mPaint);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		}
	}

	private void touch_start(float x, float y) {
		if (MODE == 0) {
			// Width is re-read from the current size at every stroke start, so a size change takes
			// effect on the next stroke.
			mPaint.setStrokeWidth(brushSize);

		} else {
			mPaint.setStrokeWidth(eraserSize);
		}
		// Starting a new stroke drops the redo history.
		undonePaths.clear();

		mPath.reset();
		mPath.moveTo(x, y);
		allPath.moveTo(x, y);

		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 px on both axes are ignored. From (10,10), a move to (12,13) adds nothing;
		// a move to (15,10) adds a curve with control point (10,10) that ends at the midpoint
		// (12.5,10).
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			allPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}

		// The whole current stroke is drawn into mBitmap on every move event, even when the point
		// was ignored.
		mCanvas.drawPath(mPath, mPaint);

	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		allPath.lineTo(mX, mY);
		mCanvas.drawPath(mPath, mPaint);
		Paint p1 = new Paint();
		p1.setAntiAlias(true);
		p1.setDither(true);
		// The stored paint copies the live xfermode and width, so an eraser stroke replays as
		// CLEAR in redrawPaths.
		p1.setXfermode(mPaint.getXfermode());
		p1.setAlpha(0xff);
		p1.setColor(colorCode);
		p1.setStyle(Paint.Style.STROKE);
		p1.setStrokeJoin(Paint.Join.ROUND);
		p1.setStrokeCap(Paint.Cap.ROUND);
		p1.setStrokeWidth(mPaint.getStrokeWidth());
		// The model keeps this Path object, so mPath is then replaced rather than reset;
		// touch_start's reset would otherwise empty the saved stroke.
		paths.add(new PathModel(mPath, p1));
		// kill this so we don't double draw
		mPath = new Path();


	}

	public void onClickUndo() {
		if (paths.size() > 0) {
			undonePaths.add(paths.remove(paths.size() - 1));
			redrawPaths();
		}

	}

	public void setBrushSize(int brushSize) {
		this.brushSize = brushSize;
	}

	public void onClickRedo() {
		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			redrawPaths();
		}

	}

	/** Strokes are drawn into mBitmap, so it is rebuilt from base and the kept paths. */
	private void redrawPaths() {
		mBitmap.eraseColor(Color.TRANSPARENT);
		mCanvas.drawBitmap(base, 0, 0, null);
		for (PathModel fp : paths) {
			mCanvas.drawPath(fp.path, fp.p);
		}
		invalidate();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		return true;
	}

	public void setMode(int mode) {
		this.MODE = mode;
		// Mode 0 is the brush. Any other value selects the eraser, whose CLEAR xfermode makes the
		// pixels under the stroke transparent in mBitmap.
		if (MODE == 0) {
			colorCode = 0x6600AA00;
			mPaint.setColor(colorCode);
			mPaint.setXfermode(null);
			mPaint.setStrokeWidth(brushSize);
		} else {
			colorCode = 0;
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaint.setColor(colorCode);
			mPaint.setStrokeWidth(eraserSize);
		}

	}

	public void setEraserSize(int eraser_Size) {
		this.eraserSize = eraser_Size;
	}

	public void setBg(Bitmap mBitmap) {
		// Draws into mBitmap only, not base, so the next undo or redo rebuild leaves this bitmap
		// out.
		mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	}

}
