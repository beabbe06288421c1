package com.baidu.tieba.square.square;

import com.baidu.tbadk.core.view.PullRefreshView;

/**
 * A pull on the list reloads the page from the network.
 */
class SquareRefreshListener implements PullRefreshView.OnRefreshListener {
    final SquareFragment fragment;

    SquareRefreshListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshData(true);
    }
}
