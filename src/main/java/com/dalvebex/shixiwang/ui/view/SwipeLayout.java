/*
 * ViewDragHelper captures the front child and keeps it between 0 and minus the back child's width;
 * each change of position goes to updateStatus, which records the left edge and reports
 * transitions. On release the front settles open or closed through smoothSlideViewTo, and
 * computeScroll advances it frame by frame. The first two children are expected, back first.
 */
package com.dalvebex.shixiwang.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑条目：第一个子View是后面的删除层（靠右），第二个是前面的内容层。
 * 内容层向左拖开露出删除层。
 */
public class SwipeLayout extends FrameLayout {
    private static final int CLOSED = 0;
    private static final int OPENED = 1;
    private static final int DRAGGING = 2;

    private ViewDragHelper mDragHelper;
    private OnSwipeListener mListener;
    private int mStatus = CLOSED;
    /**
     * The front's current left edge, kept so onLayout puts the front back where the drag left it
     * instead of at 0.
     */
    private int mFrontLeft;

    public interface OnSwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    private View getBackView() {
        return getChildAt(0);
    }

    private View getFrontView() {
        return getChildAt(1);
    }

    private int getRange() {
        // The drag range equals the back view's width, so a 120px back view opens the front to
        // left -120.
        return getBackView().getWidth();
    }

    public void close(boolean smooth) {
        if (smooth) {
            if (mDragHelper.smoothSlideViewTo(getFrontView(), 0, 0)) {
                // smoothSlideViewTo returns true when movement is needed; the invalidate starts
                // the computeScroll loop that moves the view.
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Offsetting by minus its left puts the front at 0 at once; no drag callback fires for
            // this, so the status is updated here directly.
            getFrontView().offsetLeftAndRight(-getFrontView().getLeft());
            updateStatus(0);
        }
    }

    private void open() {
        if (mDragHelper.smoothSlideViewTo(getFrontView(), -getRange(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout positions the children first, then both are moved: the back pinned to the
        // right edge, the front at mFrontLeft.
        super.onLayout(changed, left, top, right, bottom);
        View back = getBackView();
        View front = getFrontView();
        int width = getWidth();
        back.layout(width - back.getMeasuredWidth(), 0, width, back.getMeasuredHeight());
        front.layout(mFrontLeft, 0, mFrontLeft + front.getMeasuredWidth(), front.getMeasuredHeight());
    }

    private void updateStatus(int left) {
        mFrontLeft = left;
        int last = mStatus;
        // Exactly 0 is CLOSED, exactly -range is OPENED, anything between is DRAGGING; a callback
        // fires only when the status changes.
        mStatus = left == 0 ? CLOSED : (left == -getRange() ? OPENED : DRAGGING);
        if (mListener == null || last == mStatus) {
            return;
        }
        if (mStatus == OPENED) {
            mListener.onOpen(this);
        } else if (mStatus == CLOSED) {
            mListener.onClose(this);
        } else if (last == CLOSED) {
            mListener.onStartOpen(this);
        } else {
            mListener.onStartClose(this);
        }
    }

    @Override
    public void computeScroll() {
        // True while the slide is still running; each step moves the front through
        // onViewPositionChanged and posts the next frame.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
            // 横向拖动时不让外面的列表抢走事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always returning true keeps the DOWN, so the drag helper also receives the MOVE and UP
        // that follow.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the front view can be dragged; touches that start on the back view are not
            // captured.
            return child == getFrontView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal moves as drags when deciding
            // whether to intercept.
            return getRange();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With range 120, a requested left of -200 becomes -120 and +30 becomes 0.
            return Math.max(-getRange(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            updateStatus(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any leftward fling opens; with no velocity it opens past the halfway point, so with
            // range 120 a left of -70 opens and -50 closes; a rightward fling always closes.
            if (xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getRange() / 2)) {
                open();
            } else {
                close(true);
            }
        }
    }
}
