package com.baidu.tieba.square.forumfeed;

import android.view.View;

/** A tap on the no-data view retries the first page. */
class ErrorListener implements View.OnClickListener {
    final ForumFeedActivity activity;

    ErrorListener(ForumFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refresh();
    }
}
