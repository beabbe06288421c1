/*
 * When the no-network view reports a change with isSuccess true, it forces a network refresh of
 * the fragment, and it ignores false.
 */
package com.baidu.tieba.square.square;

import com.baidu.tbadk.core.view.NoNetworkView;

class SquareNoNetworkListener implements NoNetworkView.NetworkChangeListener {
    final SquareFragment fragment;

    SquareNoNetworkListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkChanged(boolean isSuccess) {
        if(isSuccess)
            fragment.refreshData(true);
    }
}
