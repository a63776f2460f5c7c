// Stand-in for the HTRefreshRecyclerView library (com.netease.hearttouch): only the members this app calls.
package com.netease.hearttouch.htrefreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a RecyclerView and asks its HTLoadMoreListener for more when scrolling stops at the last
 * item. The caller ends each load with setRefreshCompleted, saying whether more can follow.
 */
public class HTRefreshRecyclerView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private HTLoadMoreListener mLoadMoreListener;
    private boolean mLoading;
    private boolean mHasMore = true;

    public HTRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public HTRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context) {
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
                if (state == SCROLL_STATE_IDLE) {
                    loadMoreIfAtEnd();
                }
            }
        };
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(HTLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshCompleted(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
    }

    private void loadMoreIfAtEnd() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (mLoadMoreListener == null || mLoading || !mHasMore || adapter == null
                || mRecyclerView.getChildCount() == 0) {
            return;
        }
        View last = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
        if (mRecyclerView.getChildAdapterPosition(last) == adapter.getItemCount() - 1) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
