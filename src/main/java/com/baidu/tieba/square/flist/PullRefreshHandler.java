/*
 * A pull on either list restarts the activity's list load; LoadData cancels any load still
 * running, and isForce is ignored.
 */
package com.baidu.tieba.square.flist;

import com.baidu.tbadk.core.view.PullRefreshView;

/** A pull on either list reloads the lists. */
class PullRefreshHandler implements PullRefreshView.OnPullRefreshListener {
    private final ForumListActivity activity;

    PullRefreshHandler(ForumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListPullRefresh(boolean isForce) {
        this.activity.listLoader.LoadData();
    }
}
