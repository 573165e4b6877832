/*
 * Converts between progress values and x pixels with a thumbRadius inset on each side, so thumbs
 * at 0 and at maxValue are drawn in full. Touch runs down, move, then up. A down within two radii
 * of a thumb selects the nearer thumb. Moves feed the finger position through the clamping
 * setters, and any other action clears the selection. onDraw reads the fields the setters change,
 * which is why each setter invalidates.
 */
package app.collage.imagevideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slice bar over 0..max: a left and a right thumb mark the slice start and end, kept at
 * least progressMinDiff apart. Every change of either thumb, by touch or by setLeftProgress /
 * setRightProgress, is reported to the listener. While the slice is blocked the thumbs ignore
 * touches. videoPlayingProgress draws a mark at the play position until removeVideoStatusThumb.
 */
public class VideoSliceSeekBarH extends View
{
	public interface SeekBarChangeListener
	{
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private SeekBarChangeListener listener;
	/**
	 * rightProgress starts at 100 to match maxValue's default, so the slice spans the whole bar
	 * until it is set.
	 */
	private int maxValue = 100, progressMinDiff, leftProgress, rightProgress = 100, videoProgress;
	private int selectedThumb;
	private boolean blocked, videoStatusDisplay;
	private final int thumbRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoSliceSeekBarH(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A radius of 10 dp in pixels, e.g. 30 px at density 3.
		thumbRadius = (int) (10 * getResources().getDisplayMetrics().density);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener)
	{
		this.listener = listener;
	}

	/** 1 while the left thumb is dragged, 2 while the right one is, else 0. */
	public int getSelectedThumb()
	{
		return selectedThumb;
	}

	public int getLeftProgress()
	{
		return leftProgress;
	}

	public int getRightProgress()
	{
		return rightProgress;
	}

	public void setMaxValue(int maxValue)
	{
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff)
	{
		this.progressMinDiff = progressMinDiff;
	}

	public void setLeftProgress(int progress)
	{
		// Clamps to 0 through rightProgress - progressMinDiff. With right at 80 and a minimum gap
		// of 10, asking for 75 gives 70 and asking for -5 gives 0.
		leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
		notifyChanged();
	}

	public void setRightProgress(int progress)
	{
		// Clamps to leftProgress + progressMinDiff through maxValue. With left at 20 and a gap of
		// 10, asking for 25 gives 30 and asking for 120 gives 100.
		rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
		notifyChanged();
	}

	public void setSliceBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	public void videoPlayingProgress(int progress)
	{
		videoStatusDisplay = true;
		videoProgress = progress;
		invalidate();
	}

	public void removeVideoStatusThumb()
	{
		videoStatusDisplay = false;
		invalidate();
	}

	private void notifyChanged()
	{
		invalidate();
		if (listener != null)
		{
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float toX(int progress)
	{
		// Example with width 220, radius 10 and max 100: progress 50 gives 10 + 200 * 50 / 100 =
		// 110.
		return thumbRadius + (getWidth() - 2f * thumbRadius) * progress / maxValue;
	}

	private int toProgress(float x)
	{
		// The inverse of toX, truncated toward zero. x = 5 gives (5 - 10) * 100 / 200 = -2.5, so
		// -2, which setLeftProgress clamps to 0.
		return (int) ((x - thumbRadius) * maxValue / (getWidth() - 2f * thumbRadius));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (blocked)
		{
			return false;
		}
		float x = event.getX();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			float toLeft = Math.abs(x - toX(leftProgress)), toRight = Math.abs(x - toX(rightProgress));
			// A down farther than two radii from both thumbs returns false, so the bar does not
			// receive the rest of that gesture.
			if (Math.min(toLeft, toRight) > 2 * thumbRadius)
			{
				return false;
			}
			// A tie goes to the right thumb.
			selectedThumb = toLeft < toRight ? 1 : 2;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == 1)
			{
				setLeftProgress(toProgress(x));
			}
			else if (selectedThumb == 2)
			{
				setRightProgress(toProgress(x));
			}
			return true;
		// Up, cancel and any other action end the drag.
		default:
			selectedThumb = 0;
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float y = getHeight() / 2f;
		// Drawing order: grey full track, then the blue slice and both thumbs, then the red play
		// mark on top.
		paint.setStrokeWidth(thumbRadius / 2f);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
		paint.setColor(Color.rgb(0x21, 0x96, 0xf3));
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (videoStatusDisplay)
		{
			paint.setColor(Color.RED);
			canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
		}
	}
}
