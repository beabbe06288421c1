/*
 * Lets the D-pad's left and right keys move through the square ListView when no row is selected,
 * by sending it an up or down press instead. Views other than a ListView, and key releases, are
 * left unhandled.
 */
package com.baidu.tieba.square.square;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

class SquareKeyListener implements View.OnKeyListener {
    final SquareFragment fragment;

    SquareKeyListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if(v instanceof ListView)
        {
            ListView listView = (ListView)v;
            if(event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            // When a row is selected, left and right are not handled, and false is returned.
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                if(listView.getSelectedView() == null)
                {
                    listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                    handled = true;
                }
            }else
            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && listView.getSelectedView() == null)
            {
                listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                handled = true;
            }
        }
        return handled;
    }
}
