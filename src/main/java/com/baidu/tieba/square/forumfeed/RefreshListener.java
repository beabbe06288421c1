package com.baidu.tieba.square.forumfeed;

import com.baidu.tbadk.core.view.PullRefreshView;

/** A pull of the list reloads the first page. */
class RefreshListener implements PullRefreshView.OnRefreshListener {
    final ForumFeedActivity activity;

    RefreshListener(ForumFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
