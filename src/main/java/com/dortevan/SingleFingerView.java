package com.dortevan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.fotoeditor.R;

/**
 * One callout over the photo: mView carries the bubble as its background and the push view sits
 * on its lower right corner. Touching mView selects this callout in CallOutActivity and drags it;
 * dragging the push view resizes it.
 */
public class SingleFingerView extends FrameLayout {
	ImageView mView;
	ImageView mPushView;
	FrameLayout.LayoutParams viewLP, pushLP;
	float downX, downY;
	int lastLeft, lastTop, lastWidth, lastHeight;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = new ImageView(context);
		viewLP = new FrameLayout.LayoutParams(200, 150);
		viewLP.leftMargin = 40;
		viewLP.topMargin = 40;
		addView(mView, viewLP);
		mPushView = new ImageView(context);
		mPushView.setImageResource(R.drawable.callout_push);
		pushLP = new FrameLayout.LayoutParams(48, 48);
		addView(mPushView, pushLP);
		placePushView();
		mView.setOnTouchListener(moveListener);
		mPushView.setOnTouchListener(pushListener);
	}

	public void setDrawable(Drawable d) {
		mView.setBackgroundDrawable(d);
		viewLP.width = d.getIntrinsicWidth();
		viewLP.height = d.getIntrinsicHeight();
		placePushView();
	}

	public void hidePushView() {
		mPushView.setVisibility(View.INVISIBLE);
	}

	public void showPushView() {
		mPushView.setVisibility(View.VISIBLE);
	}

	void placePushView() {
		pushLP.leftMargin = viewLP.leftMargin + viewLP.width - pushLP.width / 2;
		pushLP.topMargin = viewLP.topMargin + viewLP.height - pushLP.height / 2;
		mView.setLayoutParams(viewLP);
		mPushView.setLayoutParams(pushLP);
	}

	void down(MotionEvent event) {
		downX = event.getRawX();
		downY = event.getRawY();
		lastLeft = viewLP.leftMargin;
		lastTop = viewLP.topMargin;
		lastWidth = viewLP.width;
		lastHeight = viewLP.height;
	}

	OnTouchListener moveListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down(event);
				// Selects this callout: only its push view shows, and the opacity bar takes its
				// alpha. It also becomes the bar's target, so setting the bar leaves the callout
				// chosen before untouched.
				CallOutActivity.selectedPos = (Integer) getTag();
				for (SingleFingerView fv : CallOutActivity.viewsList) {
					fv.hidePushView();
				}
				showPushView();
				((CallOutActivity) getContext()).curretnView = mView;
				CallOutActivity.opacity.setProgress(CallOutActivity.alphaList
						.get(CallOutActivity.selectedPos));
				break;
			case MotionEvent.ACTION_MOVE:
				viewLP.leftMargin = (int) (lastLeft + event.getRawX() - downX);
				viewLP.topMargin = (int) (lastTop + event.getRawY() - downY);
				placePushView();
				break;
			}
			return true;
		}
	};

	OnTouchListener pushListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down(event);
				break;
			case MotionEvent.ACTION_MOVE:
				viewLP.width = Math.max(pushLP.width,
						(int) (lastWidth + event.getRawX() - downX));
				viewLP.height = Math.max(pushLP.height,
						(int) (lastHeight + event.getRawY() - downY));
				placePushView();
				break;
			}
			return true;
		}
	};
}
