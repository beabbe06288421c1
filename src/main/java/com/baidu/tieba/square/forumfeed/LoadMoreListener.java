package com.baidu.tieba.square.forumfeed;

import android.widget.AbsListView;

/** Asks for the next page when the end of the list (its footer) comes into view. */
class LoadMoreListener implements AbsListView.OnScrollListener {
    final ForumFeedActivity activity;

    LoadMoreListener(ForumFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.loadMore();
        }
    }
}
