/*
 * A touch move at the top of the list grows the header to half the finger's travel and switches
 * between pull and release states; lifting past the threshold enters the refreshing state and
 * calls onRefresh. Stopping a scroll with the last data row visible grows the footer and calls
 * onLoadMore. Header and footer stay open until the owner calls onRefreshComplete, and until then
 * new pulls are ignored.
 */
package com.dalvebex.shixiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.shixiwang.utils.DensityUtils;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 头尾各是一个代码里建的TextView，平时高度为0；条目点击由各适配器自己处理。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;      // 下拉中，未到松开刷新的高度
    private static final int STATE_RELEASE = 2;   // 松开即刷新
    private static final int STATE_REFRESHING = 3;

    private TextView mHeader;
    private TextView mFooter;
    /**
     * 60dp in pixels: the header height at which a pull becomes releasable, and the height the
     * header and footer keep while loading.
     */
    private int mThreshold;
    private int mState = STATE_IDLE;
    private boolean isLoadingMore;
    /**
     * Y of the touch where the pull is measured from; -1 means no start is recorded, and the next
     * MOVE sets one.
     */
    private float mStartY = -1;
    private OnRefreshListener mListener;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mThreshold = DensityUtils.dip2px(context, 60);
        mHeader = createTipView(context);
        mFooter = createTipView(context);
        mFooter.setText("正在加载更多...");
        // false makes header and footer unselectable; they still take list positions, the header
        // at 0 and the footer at getCount() - 1.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    private TextView createTipView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Height 0 hides the view while it stays in the list, so showing and hiding are only
        // height changes.
        view.setHeight(0);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新或加载完成后调用，收起头尾
     */
    public void onRefreshComplete() {
        mState = STATE_IDLE;
        isLoadingMore = false;
        mHeader.setHeight(0);
        mFooter.setHeight(0);
    }

    private boolean isAtTop() {
        // The list counts as at the top only when position 0 (the header) is first and the first
        // child is not scrolled above the top padding; a list with no children counts as at the
        // top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_REFRESHING) {
                    break;
                }
                // If the gesture began while the list was scrolled down, the start is re-anchored
                // on each move, so the pull measures travel from the point where the list reached
                // its top.
                if (mStartY < 0 || !isAtTop()) {
                    mStartY = ev.getY();
                    break;
                }
                // The cast applies to the difference, then integer division halves it: a 150.7px
                // drag gives 150 / 2 = 75px of header.
                int height = (int) (ev.getY() - mStartY) / 2;
                if (height > 0) {
                    mHeader.setHeight(height);
                    // At density 2 the threshold is 120px, so a 240px drag yields height 120 and
                    // becomes RELEASE, while a 200px drag stays PULL.
                    mState = height >= mThreshold ? STATE_RELEASE : STATE_PULL;
                    mHeader.setText(mState == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                    // Consuming the move keeps ListView from scrolling the rows while the header
                    // is being pulled.
                    return true;
                } else if (mState != STATE_IDLE) {
                    mHeader.setHeight(0);
                    mState = STATE_IDLE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next gesture records a fresh start point.
                mStartY = -1;
                if (mState == STATE_RELEASE || mState == STATE_PULL) {
                    // 下拉的手势不当作条目点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                // The header stays at threshold height and the state stays REFRESHING until
                // onRefreshComplete, which blocks further pulls and load-more.
                if (mState == STATE_RELEASE) {
                    mState = STATE_REFRESHING;
                    mHeader.setHeight(mThreshold);
                    mHeader.setText("正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (mState == STATE_PULL) {
                    mState = STATE_IDLE;
                    mHeader.setHeight(0);
                }
                break;
        }
        // Every event still reaches ListView, including an UP rewritten to CANCEL, so its scroll
        // tracking and pressed state finish properly.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停下时最后一条数据可见（尾部高度为0，可能不在屏上），加载下一页，直到onRefreshComplete前只加载一次
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && mState != STATE_REFRESHING
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            // With a header, 10 rows and the footer, getCount() is 12, so loading starts once
            // position 10, the last row, is visible.
            isLoadingMore = true;
            mFooter.setHeight(mThreshold);
            // Jumps to the footer so the newly grown loading tip is on screen.
            setSelection(getCount() - 1);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
