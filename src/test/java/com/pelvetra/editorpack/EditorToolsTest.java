/*
 * Runs each editor tool end to end from an ImageEditorActivity holding the 40x30 test photo, whose
 * fill is 0xff3366cc with red at (10, 10) and (10, 18). openTool clicks a tool button, keeps the
 * started intent in toolIntent and builds the tool from it. backInEditor then returns that tool's
 * result code for the same intent and checks that the editor shows Utils.tempbitmap, the bitmap
 * the tools read and write. Red eye, draw and crop work inside the editor and are driven by clicks
 * and touches on its own views.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortevan.CallOutActivity;
import com.dortevan.CallOutEditorActivity;
import com.velnovo.BokehActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;

import app.collage.imagevideo.R;
import com.pelvetra.BitmapUtils.Utils;
import drawView.DrawEffectUndoRedoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
	ImageEditorActivity editor;
	Intent toolIntent;

	@Before
	public void openEditor() throws Exception {
		// AsyncTask work runs inline on the test thread, so each step is complete once the looper
		// has been idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		editor = ImageEditorActivityTest.openWithPhoto();
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends Activity> T openTool(int button, Class<T> tool) {
		click(button);
		toolIntent = shadowOf(editor).getNextStartedActivity();
		T activity = Robolectric.buildActivity(tool, toolIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Hands the tool's result to the editor; returns the photo the editor then shows. */
	Bitmap backInEditor(Activity tool) {
		assertTrue(tool.isFinishing());
		// The result must go to the intent that started the tool; the tool's own result code is
		// passed through unchanged.
		shadowOf(editor).receiveResult(toolIntent, shadowOf(tool).getResultCode(), null);
		assertSame(Utils.tempbitmap, shown());
		return Utils.tempbitmap;
	}

	Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_image)).getDrawable())
				.getBitmap();
	}

	void click(int button) {
		editor.findViewById(button).performClick();
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Sends a down event, then a move every 5 px from x0 up to x1, then an up event at x1, all on
	 * row y.
	 */
	static void stroke(View v, float x0, float y, float x1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y);
		for (float x = x0; x <= x1; x += 5) {
			touch(v, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(v, MotionEvent.ACTION_UP, x1, y);
	}

	@Test
	public void bokehMaskGoesOverThePhotoAtTheChosenAlpha() {
		BokehActivity bokeh = openTool(R.id.btn_bokeh, BokehActivity.class);
		ViewGroup thumbs = (ViewGroup) bokeh.findViewById(R.id.llh);
		assertEquals(3, thumbs.getChildCount());
		((ViewGroup) thumbs.getChildAt(1)).getChildAt(0).performClick();
		ImageView mask = (ImageView) bokeh.findViewById(R.id.iv_mask);
		assertEquals(View.VISIBLE, bokeh.findViewById(R.id.slidingDrawer1).getVisibility());
		// A chosen mask starts at alpha 200 until the slider changes it.
		assertEquals(200, mask.getImageAlpha());
		((SeekBar) bokeh.findViewById(R.id.seekBar1)).setProgress(100);
		assertEquals(100, mask.getImageAlpha());
		bokeh.findViewById(R.id.btn_apply).performClick();
		Bitmap photo = backInEditor(bokeh);
		int c = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		// bokeh_gold (FFD24A) at alpha 100 over the blue photo (3366CC)
		assertEquals(0x83, Color.red(c), 2);
		assertEquals(0x90, Color.green(c), 2);
	}

	@Test
	public void calloutBubbleStandsOnThePhoto() {
		CallOutActivity callout = openTool(R.id.btn_callout, CallOutActivity.class);
		callout.findViewById(R.id.btn_open).performClick();
		Intent open = shadowOf(callout).getNextStartedActivity();
		Activity bubble = Robolectric.buildActivity(CallOutEditorActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) bubble.findViewById(R.id.person_name)).setText("Hi");
		TextView name = (TextView) bubble.findViewById(R.id.tv_name);
		assertEquals("Hi", name.getText().toString());
		((SeekBar) bubble.findViewById(R.id.seekBar1)).setProgress(40);
		// seekBar1 sets the name's text size in pixels, which is the unit getTextSize reports.
		assertEquals(40, name.getTextSize(), 0.1);
		assertEquals(3, ((Spinner) bubble.findViewById(R.id.spinner1)).getAdapter().getCount());
		((ListView) bubble.findViewById(R.id.listView_frames)).performItemClick(null, 1, 1);
		GridView grid = (GridView) bubble.findViewById(R.id.gridView_bubbles);
		assertEquals(2, grid.getAdapter().getCount());
		// Picking bubble 1 makes it the fl_bubble background; its colour at (96, 64) is looked for
		// later in the merged photo.
		grid.performItemClick(null, 1, 1);
		Drawable chosen = bubble.findViewById(R.id.fl_bubble).getBackground();
		assertEquals(0xffffc0d8, ((BitmapDrawable) chosen).getBitmap().getPixel(96, 64));
		bubble.findViewById(R.id.apply_btn).performClick();
		shadowOf(callout).receiveResult(open, shadowOf(bubble).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();

		// The returned sticker is a group whose child 0 is the bubble body and child 1 the push
		// handle.
		ViewGroup sticker = CallOutActivity.viewsList.get(0);
		View view = sticker.getChildAt(0), push = sticker.getChildAt(1);
		assertEquals(View.VISIBLE, push.getVisibility());
		// Dragging the body by (30, 20) shifts its margins, while dragging the push handle by (10,
		// 10) changes its width and height.
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_MOVE, 35, 25);
		touch(push, MotionEvent.ACTION_DOWN, 0, 0);
		touch(push, MotionEvent.ACTION_MOVE, 10, 10);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(70, lp.leftMargin);
		assertEquals(60, lp.topMargin);
		assertEquals(250, lp.width);
		assertEquals(170, lp.height);
		shadowOf(Looper.getMainLooper()).idle();
		callout.findViewById(R.id.btn_apply).performClick();
		// Apply hides the push handle; the photo handed back then holds the bubble colour at (100,
		// 145).
		assertEquals(View.INVISIBLE, push.getVisibility());
		assertEquals(0xffffc0d8, backInEditor(callout).getPixel(100, 145));
	}

	@Test
	public void redEyeStrokeGreysTheRedPixelsOnBothSidesOfIt() {
		click(R.id.btn_redeye);
		View iv = editor.findViewById(R.id.iv_image);
		// Bitmap points (4, 14) and (16, 14), mapped into the view, make a stroke that passes
		// between the red pixels at (10, 10) and (10, 18).
		float[] pts = { 4, 14, 16, 14 };
		((ImageView) iv).getImageMatrix().mapPoints(pts);
		touch(iv, MotionEvent.ACTION_DOWN, pts[0], pts[1]);
		touch(iv, MotionEvent.ACTION_UP, pts[2], pts[3]);
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.btn_crop);
		// Both red pixels turn black, while (30, 20), away from the stroke, keeps the photo
		// colour.
		assertEquals(0xff000000, Utils.tempbitmap.getPixel(10, 10));
		assertEquals(0xff000000, Utils.tempbitmap.getPixel(10, 18));
		assertEquals(0xff3366cc, Utils.tempbitmap.getPixel(30, 20));
		assertSame(Utils.tempbitmap, shown());
	}

	@Test
	public void drawBrushAndEraserStayOnThePhoto() {
		click(R.id.btn_draw);
		shadowOf(Looper.getMainLooper()).idle();
		FrameLayout frame = (FrameLayout) editor.findViewById(R.id.fl_image);
		// Child 1 of fl_image is the drawing view added by btn_draw, and it is removed by
		// btn_crop.
		View draw = frame.getChildAt(1);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_draw).getVisibility());
		int y = frame.getHeight() / 2;
		click(R.id.btn_brush);
		// The brush covers x 20 to 200 and the eraser then clears 150 to 250. So x 100 keeps
		// paint, x 180 is back to the photo colour, and a row 30 px lower was never touched.
		stroke(draw, 20, y, 200);
		click(R.id.btn_eraser);
		stroke(draw, 150, y, 250);
		click(R.id.btn_crop);
		assertEquals(1, frame.getChildCount());
		assertEquals(View.GONE, editor.findViewById(R.id.ll_draw).getVisibility());
		// Reading x 100 and 180 on a 40-px-wide photo works only because Utils.tempbitmap now has
		// the frame's size.
		int brushed = Utils.tempbitmap.getPixel(100, y);
		assertTrue(Color.green(brushed) > 0x80 && Color.blue(brushed) < 0xa0);
		assertEquals(0xff3366cc, Utils.tempbitmap.getPixel(180, y));
		assertEquals(0xff3366cc, Utils.tempbitmap.getPixel(100, y + 30));
	}

	@Test
	public void drawUndoAndRedoMoveWholeStrokes() throws Exception {
		click(R.id.btn_draw);
		shadowOf(Looper.getMainLooper()).idle();
		View draw = ((ViewGroup) editor.findViewById(R.id.fl_image)).getChildAt(1);
		// x 100 lies in the second stroke (80 to 120) and x 40 in the first (20 to 60).
		int photo = ImageEditorActivity.getFrameBitmap().getPixel(100, 100);
		stroke(draw, 20, 100, 60);
		stroke(draw, 80, 100, 120);
		assertNotEquals(photo, ImageEditorActivity.getFrameBitmap().getPixel(100, 100));
		// These are live references to the view's private lists, so later checks see every change.
		List<?> paths = strokes(draw, "paths"), undone = strokes(draw, "undonePaths");
		Object first = paths.get(0), second = paths.get(1);
		View undo = editor.findViewById(R.id.btn_undo), redo = editor.findViewById(R.id.btn_redo);
		// Undo moves the latest stroke to undonePaths and redraws the rest.
		undo.performClick();
		assertEquals(List.of(first), paths);
		assertEquals(List.of(second), undone);
		assertEquals(photo, ImageEditorActivity.getFrameBitmap().getPixel(100, 100));
		assertNotEquals(photo, ImageEditorActivity.getFrameBitmap().getPixel(40, 100));
		undo.performClick();
		// Extra undos past the last stroke leave paths empty without error.
		undo.performClick();
		assertEquals(0, paths.size());
		// Redo brings back the most recently undone stroke, which is first, leaving second still
		// undone.
		redo.performClick();
		assertEquals(List.of(first), paths);
		assertEquals(List.of(second), undone);
		assertEquals(photo, ImageEditorActivity.getFrameBitmap().getPixel(100, 100));
		redo.performClick();
		assertNotEquals(photo, ImageEditorActivity.getFrameBitmap().getPixel(100, 100));
		// A new stroke clears undonePaths, so the redo that follows adds nothing.
		stroke(draw, 20, 150, 60);
		assertEquals(3, paths.size());
		assertEquals(0, undone.size());
		redo.performClick();
		assertEquals(3, paths.size());
	}

	static List<?> strokes(View draw, String name) throws Exception {
		// Reads private fields by reflection, so renaming a field makes getDeclaredField throw.
		Field f = DrawEffectUndoRedoView.class.getDeclaredField(name);
		f.setAccessible(true);
		return (List<?>) f.get(draw);
	}

	@Test
	public void cropKeepsTheCentredPartOfThePickedRatio() {
		click(R.id.btn_crop);
		ListView list = (ListView) editor.findViewById(R.id.lv_crop);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Five ratio rows, each with a label and an icon.
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("16:9", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imageView1)).getDrawable());
		// Row 0 crops the 40x30 photo to its centred 30x30 square. (40 − 30) / 2 = 5 columns go
		// from the left, so the red pixel at (10, 10) moves to (5, 10).
		list.performItemClick(null, 0, 0);
		assertEquals(30, Utils.tempbitmap.getWidth());
		assertEquals(30, Utils.tempbitmap.getHeight());
		assertEquals(0xffff0000, Utils.tempbitmap.getPixel(5, 10));
		// Crops apply to the current Utils.tempbitmap. 16:9 of 30x30 keeps 30 x 16 (30·9/16 =
		// 16.875, cut to 16) and drops (30 − 16) / 2 = 7 rows at the top, so the red pixel moves
		// from (5, 10) to (5, 3).
		list.performItemClick(null, 3, 3);
		assertEquals(30, Utils.tempbitmap.getWidth());
		assertEquals(16, Utils.tempbitmap.getHeight());
		assertEquals(0xffff0000, Utils.tempbitmap.getPixel(5, 3));
		assertSame(Utils.tempbitmap, shown());
	}
}
