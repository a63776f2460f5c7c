/*
 * Finds the SwipeItemLayout under the finger in onInterceptTouchEvent; once a move is clearly
 * horizontal it takes the gesture, cancels the list's own press handling and moves the item with
 * the finger. On release the item opens or closes by how far it moved. mOpenedItem tracks the one
 * open row, which is closed when another row is touched or the data changes.
 */
package com.dalvebex.shixiwang.ui.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 条目可左滑露出删除按钮的ListView，条目是SwipeItemLayout；同时只开一条。
 */
public class SwipeListView extends ListView {
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The item's offset when the swipe began, so swiping an already open row continues from
     * -backWidth instead of jumping to 0.
     */
    private float mStartOffset;
    private boolean isSwiping;
    private SwipeItemLayout mTouchItem;
    private SwipeItemLayout mOpenedItem;

    public SwipeListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // 数据变了（如删掉一条）后，复用的条目不能还开着
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (mOpenedItem != null) {
                        mOpenedItem.closeNow();
                        mOpenedItem = null;
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            isSwiping = false;
            // pointToPosition gives a list position, and subtracting the first visible position
            // turns it into a child index; a miss gives -1 and a negative index, for which
            // getChildAt returns null, so mTouchItem is null.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
            // Touching any other row or empty space animates the open row shut, keeping at most
            // one row open.
            if (mOpenedItem != null && mOpenedItem != mTouchItem) {
                mOpenedItem.close();
                mOpenedItem = null;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 横向移动超过阈值且大于纵向时开始侧滑
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (mTouchItem == null || isSwiping) {
            // Once a swipe has started the answer is kept for the rest of the gesture; with no
            // item under the finger it is always false.
            return isSwiping;
        }
        if (dx > mTouchSlop && dx > dy) {
            isSwiping = true;
            mStartOffset = mTouchItem.getOffset();
            // Resetting mDownX makes the item move from this point, so the slop distance is not
            // applied as a jump.
            mDownX = ev.getX();
        } else if (dy > mTouchSlop) {
            // A vertical move past the slop drops the item, so this gesture stays a list scroll.
            mTouchItem = null;
        }
        return isSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A swipe can also begin here when the list received the DOWN itself because intercept
        // returned false.
        if (!isSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // 列表自己的按下/点击取消掉
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!isSwiping) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A row starting open at -120 with the finger moved 50px right gets -70.
                mTouchItem.swipe(mStartOffset + ev.getX() - mDownX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSwiping = false;
                // Opens when more than half the back width is showing: with 120 wide, -70 opens
                // and -50 closes.
                if (mTouchItem.getOffset() * 2 < -mTouchItem.getBackWidth()) {
                    mTouchItem.open();
                    mOpenedItem = mTouchItem;
                } else {
                    mTouchItem.close();
                }
                break;
        }
        // Consuming every event while swiping keeps the list from scrolling or firing a click.
        return true;
    }
}
