/*
 * Tests the blur, colour and paper filter screens as opened from ImageEditorActivity with the
 * shared 40x30 test photo, along with the inverse drawing view they paint with. Each screen lists
 * effect thumbnails in llpaperthumbs, and tapping one applies that effect to the photo on screen.
 * Brush popups and dialogs change brush settings, and the apply and close buttons set the result
 * code. AsyncTask work runs inline, while anything posted to the main looper, such as dismissing
 * the progress dialog, waits for idle().
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.ImageEditorActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterScreensTest {

	@Before
	public void runTasksInPlace() {
		// Replaces the AsyncTask executor so the background step runs at once on the test thread;
		// the blur test shows that its end step still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static <T extends Activity> T open(int button, Class<T> screen) throws Exception {
		ImageEditorActivity editor = ImageEditorActivityTest.openWithPhoto();
		editor.findViewById(button).performClick();
		// The tool is built from the exact intent the editor started, so it gets the same extras.
		T activity = Robolectric.buildActivity(screen, shadowOf(editor).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ImageView thumb(Activity a, int i) {
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.llpaperthumbs);
		// Each strip cell is a group whose first child is the thumbnail ImageView.
		return (ImageView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0);
	}

	private static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	private static int strip(Activity a) {
		return ((ViewGroup) a.findViewById(R.id.llpaperthumbs)).getChildCount();
	}

	/** Touches v at bitmap pixel (x, y) of what it shows; returns that point in v. */
	static float[] touch(ImageView v, float x, float y) {
		// Maps bitmap coordinates to view coordinates through the image matrix, so the touch lands
		// on that pixel whatever scaling the view applies.
		float[] pt = { x, y };
		v.getImageMatrix().mapPoints(pt);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pt[0], pt[1], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pt[0], pt[1], 0));
		return pt;
	}

	private static PopupWindow brushPopup(Activity a) {
		a.findViewById(R.id.brush_btn).performClick();
		// The brush button opens a popup, which Robolectric records as the latest one on the
		// application shadow.
		return shadowOf(a.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void blurBlursInTheBackgroundAndTheBrushRestores() throws Exception {
		BlurFilterActivity blur = open(R.id.btn_blur, BlurFilterActivity.class);
		Bitmap photo = Utils.tempbitmap;
		assertEquals(5, strip(blur));
		thumb(blur, 1).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		ImageView anim = (ImageView) pd.findViewById(R.id.imageView1);
		// The progress dialog and its running animation are up before the looper is idled.
		assertTrue(((AnimationDrawable) anim.getDrawable()).isRunning());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pd.isShowing());
		// Blurring mixes the red pixel at (10, 10) with its blue neighbours, so the pixel shown
		// there is no longer pure red.
		assertNotEquals(0xffff0000, shown(blur.dv).getPixel(10, 10));

		// 10.5 aims at the centre of the photo's red pixel at (10, 10). The returned view point is
		// used below because after apply Utils.tempbitmap is as wide as fl_main, that is, in view
		// coordinates.
		float[] pt = touch(blur.dv, 10.5f, 10.5f);
		blur.findViewById(R.id.apply_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(blur).getResultCode());
		assertEquals(blur.findViewById(R.id.fl_main).getWidth(), Utils.tempbitmap.getWidth());
		int restored = Utils.tempbitmap.getPixel((int) pt[0], (int) pt[1]);
		// The brush restores the unblurred photo, so the touched spot is strongly red again.
		assertTrue(Color.red(restored) > 200 && Color.blue(restored) < 100);
		assertNotSame(photo, Utils.tempbitmap);
	}

	@Test
	public void colourAppliesTheTappedEffectAndInverseShowsThePhoto() throws Exception {
		ColorFilterActivity color = open(R.id.btn_color, ColorFilterActivity.class);
		Bitmap photo = Utils.tempbitmap;
		assertEquals(Utils.mColors.length, strip(color));
		thumb(color, 1).performClick();
		// The expected effect is recomputed with BitmapUtils from the same photo and colour entry
		// 1, so the two can be compared pixel for pixel.
		Bitmap effect = new com.example.utils.BitmapUtils().mergeBitmapColorEffect(photo,
				Utils.mColors[1]);
		assertEquals(effect.getPixel(5, 5), shown(color.dv).getPixel(5, 5));
		assertNotEquals(photo.getPixel(5, 5), effect.getPixel(5, 5));

		((SeekBar) color.findViewById(R.id.seekBar1)).setProgress(100);
		assertEquals(100, color.dv.getImageAlpha());
		brushPopup(color).getContentView().findViewById(R.id.ll2).performClick();
		// ll2 in the brush popup turns inverse on, and the original photo object itself is then
		// shown.
		assertTrue(color.dv.isInverse);
		assertSame(photo, shown(color.dv));
		color.findViewById(R.id.close_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(color).getResultCode());
		assertTrue(color.isFinishing());
	}

	@Test
	public void paperMergesTheTappedTextureAndCellZeroHidesDv() throws Exception {
		PaperFilterActivity paper = open(R.id.btn_paper, PaperFilterActivity.class);
		Bitmap photo = Utils.tempbitmap;
		assertEquals(Utils.mPaperResId.length, strip(paper));
		thumb(paper, 0).performClick();
		assertEquals(View.INVISIBLE, paper.dv.getVisibility());
		thumb(paper, 3).performClick();
		assertEquals(View.VISIBLE, paper.dv.getVisibility());
		assertNotEquals(photo.getPixel(5, 5), shown(paper.dv).getPixel(5, 5));
		assertEquals(photo.getWidth(), shown(paper.dv).getWidth());
	}

	@Test
	public void hardnessSliderRunsOppositeToHardness() throws Exception {
		PaperFilterActivity paper = open(R.id.btn_paper, PaperFilterActivity.class);
		brushPopup(paper).getContentView().findViewById(R.id.ll1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		SeekBar hardness = (SeekBar) d.findViewById(R.id.hardness_seekBar);
		// The two readings map 5 to 16 and 20 to 1; each pair sums to 21.
		assertEquals(1, hardness.getProgress());
		hardness.setProgress(5);
		assertEquals(16, paper.dv.hardnessSize);
		hardness.setProgress(20);
		assertEquals(1, paper.dv.hardnessSize);
		((SeekBar) d.findViewById(R.id.size_seekBar)).setProgress(40);
		assertEquals(40, paper.dv.brushSize);
	}

	/** Draws v and returns its pixel at (x, y). */
	private static int pixel(View v, int x, int y) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void strokesPaintTheOtherBitmapWithUndoRedoAndInverse() {
		// Built directly, not through a screen, so that both bitmaps are solid and known: a red
		// original and a blue effect.
		TestInverseDrawingView dv = new TestInverseDrawingView(Robolectric.setupActivity(Activity.class));
		Bitmap original = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		original.eraseColor(Color.RED);
		Bitmap effect = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		effect.eraseColor(Color.BLUE);
		dv.setImageBitmap(effect);
		dv.setBitmaps(original, effect);
		dv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// measure and layout at 100x100 give the view a size and an image matrix before touch()
		// maps points through it.
		dv.layout(0, 0, 100, 100);
		touch(dv, 50, 50);
		// The stroke reveals the original under the touch, while (50, 5) stays outside the brush.
		assertEquals(Color.RED, pixel(dv, 50, 50));
		assertEquals(Color.BLUE, pixel(dv, 50, 5));
		dv.onClickUndo();
		assertEquals(Color.BLUE, pixel(dv, 50, 50));
		dv.onClickRedo();
		assertEquals(Color.RED, pixel(dv, 50, 50));
		// Inverse swaps the roles: the stroke now shows the effect and everywhere else shows the
		// original.
		dv.inversePaint();
		assertEquals(Color.BLUE, pixel(dv, 50, 50));
		assertEquals(Color.RED, pixel(dv, 50, 5));
	}
}
