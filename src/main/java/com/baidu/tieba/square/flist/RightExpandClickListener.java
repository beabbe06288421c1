package com.baidu.tieba.square.flist;

import android.view.View;

/** The expand control of the right list: expands or collapses it. */
class RightExpandClickListener implements View.OnClickListener {
    private final ForumListActivity activity;

    RightExpandClickListener(ForumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleRightExpand();
    }
}
