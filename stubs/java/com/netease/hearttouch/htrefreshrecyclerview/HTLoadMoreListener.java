// Stand-in for the HTRefreshRecyclerView library (com.netease.hearttouch): only the members this app calls.
package com.netease.hearttouch.htrefreshrecyclerview;

public interface HTLoadMoreListener {
    void onLoadMore();
}
