package com.baidu.tieba.square.flist;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.tieba.square.square.SquareMenuItem;

/** A child of the dropdown menu chosen: closes the dropdown, shows its name, loads its list and checks it. */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final ForumListActivity activity;

    MenuItemClickListener(ForumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SquareMenuItem item = this.activity.views.menuView.getCurrentMenu().children.get(position);
        this.activity.views.dropdownBg.setVisibility(View.GONE);
        this.activity.views.titleText.setText(item.menuName);
        this.activity.loadMenu(item.menuName, item.menuId, item.menuType);
        this.activity.selectMenuItem(item.menuName);
    }
}
