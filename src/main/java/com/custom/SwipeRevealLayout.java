package com.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

/**
 * A FrameLayout for list rows with two children: the first one (e.g. a delete button placed at
 * the end edge) lies beneath, the last one (the row itself) on top. Dragging the top child toward
 * the start edge reveals the one beneath, up to its width; on release the row settles open or
 * closed. Recycled rows are reset with close(false), and setLockDrag(true) turns dragging off so
 * the row behaves like a plain FrameLayout.
 */
public class SwipeRevealLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;

    // Left edge of the top child as FrameLayout places it, and how far it is dragged from there:
    // 0 when closed, minus (plus in RTL) the width of the child beneath when open.
    private int mainLeft;
    private int mainOffset;

    private boolean lockDrag;

    // Touch start and whether the current gesture was taken as a sideways drag.
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeRevealLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * Moves the top child back over the one beneath, sliding when animation is true and the row
     * has been laid out, otherwise at once.
     */
    public void close(boolean animation) {
        View main = getMainView();
        if (main == null) {
            mainOffset = 0;
            return;
        }
        if (animation && isLaidOut()) {
            if (dragHelper.smoothSlideViewTo(main, mainLeft, main.getTop())) {
                postInvalidateOnAnimation();
            }
        } else {
            dragHelper.abort();
            main.offsetLeftAndRight(mainLeft - main.getLeft());
            mainOffset = 0;
        }
    }

    /**
     * true turns dragging off; the row keeps its current open or closed position.
     */
    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = getMainView();
        if (main != null) {
            // A layout pass puts the top child back in place, so the drag offset is applied again
            // (limited to the current width of the child beneath).
            mainLeft = main.getLeft();
            mainOffset = clampOffset(mainOffset);
            main.offsetLeftAndRight(mainOffset);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        }
        // True once a sideways drag over the top child passes the touch slop (or on a touch that
        // stops a settling row); the gesture then continues in onTouchEvent.
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startSwipe();
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    // Until the finger clearly moves sideways the list keeps the gesture, so
                    // vertical scrolling is not blocked; the first passed move then catches up
                    // with the finger.
                    if (dx <= dragHelper.getTouchSlop() || dx <= dy) {
                        return true;
                    }
                    startSwipe();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    // A tap (or a gesture the list took over) leaves the row where it was; a
                    // tap on an open row closes it.
                    dragHelper.abort();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mainOffset != 0) {
                        close(true);
                    }
                    return true;
                }
                break;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    private void startSwipe() {
        swiping = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Nullable
    private View getMainView() {
        return getChildCount() >= 2 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getRevealWidth() {
        return getChildCount() >= 2 ? getChildAt(0).getWidth() : 0;
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private int getOpenOffset() {
        return isRtl() ? getRevealWidth() : -getRevealWidth();
    }

    private int clampOffset(int offset) {
        int open = getOpenOffset();
        return Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset));
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return !lockDrag && child == getMainView();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getRevealWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return mainLeft + clampOffset(left - mainLeft);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mainOffset = left - mainLeft;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A fling decides; otherwise the row opens when dragged past half the width beneath.
            float towardOpen = isRtl() ? xvel : -xvel;
            boolean open;
            if (towardOpen > dragHelper.getMinVelocity()) {
                open = true;
            } else if (towardOpen < -dragHelper.getMinVelocity()) {
                open = false;
            } else {
                open = Math.abs(mainOffset) > getRevealWidth() / 2;
            }
            if (dragHelper.settleCapturedViewAt(mainLeft + (open ? getOpenOffset() : 0), releasedChild.getTop())) {
                postInvalidateOnAnimation();
            }
        }
    }
}
