package com.baidu.tieba.square.flist;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.square.square.SquareMenuItem;

/** Puts a loaded menu into the dropdown and checks the child the screen shows. */
class ForumMenuLoadHandler implements ForumMenuLoader.ForumMenuListener {
    private final ForumListActivity activity;

    ForumMenuLoadHandler(ForumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuLoaded(SquareMenuItem menu) {
        if (menu == null) {
            BdLog.e("forum menu not loaded");
            return;
        }
        this.activity.views.menuView.setMenu(menu);
        this.activity.selectMenuItem(this.activity.requestParams.menu_name);
    }
}
