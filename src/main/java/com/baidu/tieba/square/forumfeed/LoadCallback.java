package com.baidu.tieba.square.forumfeed;

import com.baidu.adp.base.LoadDataCallBack;
import com.baidu.tieba.square.model.ForumFeedData;

/** Routes each answer of the loader: the cached first page, a page of the server, or a failure. */
class LoadCallback implements LoadDataCallBack {
    final ForumFeedActivity activity;

    LoadCallback(ForumFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object data) {
        ForumFeedData feedData = (ForumFeedData) data;
        if (feedData.fromCache) {
            activity.onDataLoaded(feedData);
        } else if (feedData.errorCode == 0) {
            activity.onDataRefreshed(feedData);
        } else {
            activity.onLoadError();
        }
    }
}
