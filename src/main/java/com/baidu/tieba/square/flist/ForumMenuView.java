/*
 * A single-choice ListView whose rows are the names of the current menu's children, in
 * menu.children order. A row position is therefore an index into getCurrentMenu().children, which
 * is how taps and setCurrentIndex map rows to menu items.
 */
package com.baidu.tieba.square.flist;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.tieba.square.square.SquareMenuItem;

import java.util.ArrayList;

/** The dropdown list of the loaded menu's children; the current child is checked. */
class ForumMenuView extends ListView {
    private SquareMenuItem currentMenu;

    ForumMenuView(Context context) {
        super(context);
        // Single choice makes checking one row uncheck the row checked before.
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    SquareMenuItem getCurrentMenu() {
        return this.currentMenu;
    }

    void setMenu(SquareMenuItem menu) {
        this.currentMenu = menu;
        ArrayList<String> names = new ArrayList<String>();
        for (SquareMenuItem child : menu.children) {
            names.add(child.menuName);
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1, names));
    }

    void setCurrentIndex(int index) {
        setItemChecked(index, true);
    }
}
