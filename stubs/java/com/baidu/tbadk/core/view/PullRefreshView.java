package com.baidu.tbadk.core.view;

import android.content.Context;
import android.widget.TextView;

/**
 * Stands in for the host app's pull-to-refresh header: a line of text above a list. A pull (or
 * startPullRefresh of its list) tells both kinds of listener; completeRefresh ends it.
 */
public class PullRefreshView extends TextView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnPullRefreshListener {
        void onListPullRefresh(boolean isForce);
    }

    private OnRefreshListener onRefreshListener;
    private OnPullRefreshListener onPullRefreshListener;
    private boolean refreshing = false;

    public PullRefreshView(Context context) {
        super(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        onPullRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
        if (onPullRefreshListener != null) {
            onPullRefreshListener.onListPullRefresh(true);
        }
    }

    public void completeRefresh() {
        refreshing = false;
    }
}
