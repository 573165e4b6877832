/*
 * Drags a sticker view and its two companion controls together by shifting their FrameLayout
 * margins. On DOWN it hides the controls of every sticker in the shared Utils list and stores the
 * touched sticker's getPos and getText values in Utils. It then shows this sticker's controls and
 * snapshots the raw touch point and the current margins of all three views. On MOVE it adds the
 * finger's offset from that point to each snapshot, so the three views keep their relative layout.
 * DOWN must come before MOVE.
 */
package multimedia.video.collage.maker.stickers;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import multimedia.video.collage.maker.utils.Utils;

class ClgViewOnTouchListener implements View.OnTouchListener {
    /**
     * Margins captured on DOWN; each MOVE offsets from these rather than from the previous MOVE,
     * so rounding does not accumulate.
     */
    int lastImgBottom;
    int lastImgLeft;
    int lastImgTop;
    int lastPushBtnLeft;
    int lastPushBtnTop;
    int lastPushDeleteLeft;
    int lastPushDeleteTop;
    int lastpushDeleteBottom;
    int lastpushbtnBottom;
    FrameLayout.LayoutParams pushBtnLP;
    FrameLayout.LayoutParams pushDELETELP;
    Point pushPoint;
    private View mPushDelete;
    private View mPushView;
    FrameLayout.LayoutParams viewLP;

    ClgViewOnTouchListener(View mPushView, View mPushDelete) {
        this.mPushView = mPushView;
        this.mPushDelete = mPushDelete;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking strips the pointer index bits, so multi-touch action codes still compare equal
        // to DOWN and MOVE.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                    Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
                }
                // The touched view must sit two levels below a ClgSingleFingerView whose tag is a
                // ClgTagView, or these casts throw.
                ClgTagView tagView = (ClgTagView) ((ClgSingleFingerView) view
                        .getParent().getParent())
                        .getTag();
                Utils.selectedPos = tagView.getPos();
                Utils.selectedText = tagView.getText();
                this.mPushView.setVisibility(View.VISIBLE);
                this.mPushDelete.setVisibility(View.VISIBLE);
                // LayoutParams are fetched once and kept; MOVE mutates these same objects and
                // reapplies them.
                if (this.viewLP == null) {
                    this.viewLP = (FrameLayout.LayoutParams) view.getLayoutParams();
                }
                if (this.pushBtnLP == null) {
                    this.pushBtnLP = (FrameLayout.LayoutParams) this.mPushView.getLayoutParams();
                    this.pushDELETELP = (FrameLayout.LayoutParams) this.mPushDelete.getLayoutParams();
                }
                // Raw screen coordinates are used because the view itself moves, which would shift
                // view-local coordinates during the drag.
                this.pushPoint = getRawPoint(event);
                this.lastImgLeft = this.viewLP.leftMargin;
                this.lastImgTop = this.viewLP.topMargin;
                this.lastImgBottom = this.viewLP.bottomMargin;
                this.lastPushBtnLeft = this.pushBtnLP.leftMargin;
                this.lastPushBtnTop = this.pushBtnLP.topMargin;
                this.lastpushbtnBottom = this.pushBtnLP.bottomMargin;
                this.lastPushDeleteLeft = this.pushDELETELP.leftMargin;
                this.lastPushDeleteTop = this.pushDELETELP.topMargin;
                this.lastpushDeleteBottom = this.pushDELETELP.bottomMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                Point curPoint = getRawPoint(event);
                // Example: DOWN at (100,200) and MOVE to (130,180) give (30,-20), so a left margin
                // of 50 becomes 80 and a top margin of 60 becomes 40.
                float translateX = curPoint.x - this.pushPoint.x;
                float translateY = curPoint.y - this.pushPoint.y;
                this.viewLP.leftMargin = (int) (this.lastImgLeft + translateX);
                this.viewLP.topMargin = (int) (this.lastImgTop + translateY);
                // Bottom margin moves opposite to the top margin so the vertical span stays the
                // same; in the example a bottom of 10 becomes 30.
                this.viewLP.bottomMargin = (int) (this.lastImgBottom - translateY);
                view.setLayoutParams(this.viewLP);
                this.pushBtnLP.leftMargin = (int) (this.lastPushBtnLeft + translateX);
                this.pushBtnLP.topMargin = (int) (this.lastPushBtnTop + translateY);
                this.pushBtnLP.bottomMargin = (int) (this.lastpushbtnBottom - translateY);
                this.mPushView.setLayoutParams(this.pushBtnLP);
                this.pushDELETELP.leftMargin = (int) (this.lastPushDeleteLeft + translateX);
                this.pushDELETELP.topMargin = (int) (this.lastPushDeleteTop + translateY);
                this.pushDELETELP.bottomMargin = (int) (this.lastpushDeleteBottom - translateY);
                this.mPushDelete.setLayoutParams(this.pushDELETELP);
                break;
        }
        // Returning false lets the view's own touch handling run too; MOVE events reach this
        // listener only if that handling consumes the DOWN.
        return false;
    }

    private Point getRawPoint(MotionEvent event) {
        return new Point((int) event.getRawX(), (int) event.getRawY());
    }
}
