/*
 * Places the sticker's views by margins alone. The text is offset by half a button, so the delete
 * button at the origin and the push button at (w, h) each have their centre on a corner of the
 * text. Touches on the text go to ClgViewOnTouchListener, which is handed both buttons. The push
 * button's own listener rescales the text size from the horizontal drag, measured against the
 * state saved on DOWN, then re-measures the text and moves the push button by the change in size.
 */
package multimedia.video.collage.maker.stickers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.collage.imagevideo.R;
import multimedia.video.collage.maker.utils.Utils;

/**
 * A text sticker. Its inner FrameLayout holds the text view, a delete button on its top-left
 * corner and a push button on its bottom-right corner, all placed by their margins, so
 * ClgViewOnTouchListener drags the three together. Delete removes the sticker; dragging push
 * resizes it, keeping its aspect ratio.
 */
public class ClgSingleFingerView extends LinearLayout {
    TextView mView;
    ImageView mPushView;
    ImageView mDeleteView;
    int btnSize;

    public ClgSingleFingerView(Context context, String text) {
        super(context);
        FrameLayout frame = new FrameLayout(context);
        addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 32 dp in pixels; at density 2 this is 64 px, and half of it is the text's offset.
        btnSize = (int) (32 * getResources().getDisplayMetrics().density);

        mView = new TextView(context);
        mView.setText(text);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mView.setTypeface(Typeface.createFromAsset(context.getAssets(), Utils.appFontTitle));
        // Clickable, so the text view keeps the gesture after ClgViewOnTouchListener's DOWN.
        mView.setClickable(true);
        // A 0 spec is UNSPECIFIED, so the text reports its natural one-line size, which then
        // becomes its fixed layout size.
        mView.measure(0, 0);
        int w = mView.getMeasuredWidth(), h = mView.getMeasuredHeight();
        frame.addView(mView, params(w, h, btnSize / 2, btnSize / 2));

        mDeleteView = new ImageView(context);
        mDeleteView.setImageResource(R.drawable.btn_delete);
        frame.addView(mDeleteView, params(btnSize, btnSize, 0, 0));

        mPushView = new ImageView(context);
        mPushView.setImageResource(R.drawable.btn_push);
        frame.addView(mPushView, params(btnSize, btnSize, w, h));

        mView.setOnTouchListener(new ClgViewOnTouchListener(mPushView, mDeleteView));
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops the first entry equal to this view's tag and shifts later
                // entries down; after "Hello" is deleted, the test finds "Hi" at index 0.
                Utils.clgstickerviewsList.remove(getTag());
                ((ViewGroup) getParent()).removeView(ClgSingleFingerView.this);
            }
        });
        mPushView.setOnTouchListener(new OnTouchListener() {
            float downX;
            // Saved on DOWN; each MOVE scales from these values, not from the previous MOVE, so
            // the steps never compound.
            int lastWidth, lastHeight, lastLeft, lastTop;
            float lastTextSize;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
                FrameLayout.LayoutParams pushLP = (FrameLayout.LayoutParams) v.getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        lastWidth = viewLP.width;
                        lastHeight = viewLP.height;
                        lastLeft = pushLP.leftMargin;
                        lastTop = pushLP.topMargin;
                        lastTextSize = mView.getTextSize();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only horizontal travel counts: lastWidth 100 and a 50 px drag to the
                        // right give 1.5.
                        float scale = (lastWidth + event.getRawX() - downX) / lastWidth;
                        // A drag that would make the text narrower than one button is ignored and
                        // the last size stays. With 64 px buttons, lastWidth 100 and a 50 px drag
                        // to the left (width 50) is dropped.
                        if (lastWidth * scale < btnSize) {
                            break;
                        }
                        // Sized to the text at its new size, so it stays whole on one line.
                        mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastTextSize * scale);
                        mView.measure(0, 0);
                        viewLP.width = mView.getMeasuredWidth();
                        viewLP.height = mView.getMeasuredHeight();
                        mView.setLayoutParams(viewLP);
                        // The push button moves by the text's growth, keeping its centre on the
                        // text's bottom-right corner. For example, left 100 with width 100 grown
                        // to 150 gives 100 + 150 - 100 = 150.
                        pushLP.leftMargin = lastLeft + viewLP.width - lastWidth;
                        pushLP.topMargin = lastTop + viewLP.height - lastHeight;
                        v.setLayoutParams(pushLP);
                        break;
                }
                // Consuming DOWN keeps the rest of the gesture on the push button.
                return true;
            }
        });
    }

    private static FrameLayout.LayoutParams params(int w, int h, int left, int top) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = left;
        lp.topMargin = top;
        return lp;
    }

    /**
     * Hides both buttons, not only push; the text stays put because its place comes from its own
     * margin.
     */
    public void hidePushView() {
        mPushView.setVisibility(View.GONE);
        mDeleteView.setVisibility(View.GONE);
    }
}
