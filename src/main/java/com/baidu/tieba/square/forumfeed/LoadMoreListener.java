package com.baidu.tieba.square.forumfeed;

import android.widget.AbsListView;

/**
 * Asks for the next page when the end of the list (its footer) comes into view. A layout pass with
 * the end still in view (after a failed page, say) asks for nothing.
 */
class LoadMoreListener implements AbsListView.OnScrollListener {
    final ForumFeedActivity activity;
    private boolean endInView = false;

    LoadMoreListener(ForumFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !endInView) {
            activity.loadMore();
        }
        endInView = atEnd;
    }
}
