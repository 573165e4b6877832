/*
 * Checks that CallOutActivity keeps one alpha per callout in its static alphaList, parallel to
 * viewsList, and that the static opacity bar edits only the callout at selectedPos. Because these
 * lists and the bar are static, they outlive one activity instance. The test ends by showing that
 * a new instance empties them.
 */
package com.dortevan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.example.fotoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallOutActivityTest {

	/**
	 * Wraps setProgress in start and stop tracking calls, as a real drag on the bar does.
	 */
	static void setOpacity(CallOutActivity a, int alpha) {
		a.onStartTrackingTouch(CallOutActivity.opacity);
		CallOutActivity.opacity.setProgress(alpha);
		a.onStopTrackingTouch(CallOutActivity.opacity);
	}

	static void select(SingleFingerView v) {
		// A down event inside a callout's body selects it.
		v.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	@Test
	public void touchSelectsACalloutAndTheOpacityBarSetsOnlyItsAlpha() {
		Utils.tempbitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		CallOutActivity a = Robolectric.buildActivity(CallOutActivity.class).setup().get();
		// With no callouts yet, moving the bar records nothing.
		setOpacity(a, 10);
		assertTrue(CallOutActivity.alphaList.isEmpty());
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.btn_open).performClick();
			// bm_cache is set before the OK result is delivered. Each delivery adds a callout and
			// selects it, as the checks after the loop show.
			CallOutEditorActivity.bm_cache = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
		}
		SingleFingerView first = CallOutActivity.viewsList.get(0);
		SingleFingerView second = CallOutActivity.viewsList.get(1);
		assertEquals(1, CallOutActivity.selectedPos);
		assertEquals(View.INVISIBLE, first.mPushView.getVisibility());
		assertEquals(View.VISIBLE, second.mPushView.getVisibility());
		setOpacity(a, 90);
		// New callouts start at 255, and only the selected one took 90.
		assertEquals(List.of(255, 90), CallOutActivity.alphaList);

		select(first);
		assertEquals(0, CallOutActivity.selectedPos);
		assertEquals(View.VISIBLE, first.mPushView.getVisibility());
		assertEquals(View.INVISIBLE, second.mPushView.getVisibility());
		// Selecting a callout moves the bar to that callout's stored alpha.
		assertEquals(255, CallOutActivity.opacity.getProgress());
		setOpacity(a, 40);
		assertEquals(List.of(40, 90), CallOutActivity.alphaList);
		assertEquals(40, first.mView.getBackground().getAlpha());
		assertEquals(90, second.mView.getBackground().getAlpha());

		select(second);
		assertEquals(1, CallOutActivity.selectedPos);
		assertEquals(90, CallOutActivity.opacity.getProgress());
		assertEquals(40, first.mView.getBackground().getAlpha());

		// a callout screen opened again starts with no callouts
		Robolectric.buildActivity(CallOutActivity.class).setup();
		assertTrue(CallOutActivity.viewsList.isEmpty() && CallOutActivity.alphaList.isEmpty());
	}
}
