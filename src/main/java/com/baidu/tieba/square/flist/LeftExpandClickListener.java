package com.baidu.tieba.square.flist;

import android.view.View;

/** The expand control of the left list: expands or collapses it. */
class LeftExpandClickListener implements View.OnClickListener {
    private final ForumListActivity activity;

    LeftExpandClickListener(ForumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleLeftExpand();
    }
}
