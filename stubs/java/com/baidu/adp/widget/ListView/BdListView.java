package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.widget.ListView;

import com.baidu.tbadk.core.view.PullRefreshView;

/** Stands in for the host framework's list view: a ListView whose header can be a pull-to-refresh view. */
public class BdListView extends ListView {
    private PullRefreshView pullRefreshView;

    public BdListView(Context context) {
        super(context);
    }

    public void setPullRefresh(PullRefreshView view) {
        pullRefreshView = view;
        addHeaderView(view);
    }

    public void startPullRefresh() {
        if (pullRefreshView != null) {
            pullRefreshView.startRefresh();
        }
    }

    public void completePullRefresh() {
        if (pullRefreshView != null) {
            pullRefreshView.completeRefresh();
        }
    }
}
