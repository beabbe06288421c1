/*
 * Runs when a square model load ends: it stops the pull-refresh, hides the loading view and shows
 * any data. After the first, cache-only load it starts the network load, and otherwise reports
 * timing and shows the right no-data message. Finally it shows or hides the no-network tip.
 */
package com.baidu.tieba.square.square;

import com.baidu.adp.lib.util.NetworkUtil;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tieba.R;

class SquareLoadCallback implements SquareModel.LoadCallback {
    final SquareFragment fragment;

    SquareLoadCallback(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(boolean isSuccess, String message, SquareData data) {
        fragment.contentView.completeRefresh(true, "");
        fragment.hideLoadingView(fragment.contentView.getRootView());
        // The check uses the passed data, but the view is given the model's data.
        if(isSuccess && data != null && !data.isEmpty())
        {
            fragment.contentView.setData(fragment.dataLoader.getSquareData());
            fragment.hasData = true;
            fragment.contentView.hideNoDataView();
            // Once data is shown, a reconnect no longer triggers a refresh.
            fragment.unregisterNoNetworkListener();
        }
        if(fragment.isFirstLoad)
        {
            fragment.isFirstLoad = false;
            // Starts the network load, or re-reads the cache when offline. If the cache gave
            // nothing, the loading view stays up meanwhile.
            fragment.refreshData(true);
            if(!fragment.hasData)
            {
                fragment.contentView.hideNoDataView();
                fragment.showLoadingView(fragment.contentView.getRootView());
            }
        }else{
            // Reported only once, because startTime is reset to -1. Example: a start of 1000, a
            // request start of 1200, a finish of 1800 and an end of 1850 report a total of 850, a
            // wait of 200 and a tail of 50.
            if(fragment.startTime > -1L)
            {
                long endTime = System.currentTimeMillis();
                TiebaStatic.page("op_square_enter", endTime - fragment.startTime, fragment.dataLoader.getRequestStartTime() - fragment.startTime, fragment.dataLoader.getNetworkCost(), fragment.dataLoader.getParseCost(), endTime - fragment.dataLoader.getFinishTime());
                fragment.startTime = -1L;
            }
            if(!fragment.hasData)
            {
                if(NetworkUtil.isNetworkAvailable())
                    fragment.contentView.showNoDataView(R.string.no_data_text);
                else
                    fragment.contentView.showNoDataView(R.string.game_index_no_network_text);
            }
        }
        if(!NetworkUtil.isNetworkAvailable())
        {
            fragment.contentView.showNoNetworkTip();
            if(!fragment.hasData)
                fragment.registerNoNetworkListener();
            return;
        }else{
            fragment.mContext.showToast(message);
            fragment.contentView.hideNoNetworkTip();
            return;
        }
    }
}
