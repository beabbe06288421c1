package com.baidu.tbadk.mainTab;

import android.content.Context;

/**
 * Stands in for the host app's main-tab delegate: the host asks each delegate whether its tab is
 * available, for the tab's info (fragment, type, text, icon) and for its indicator view.
 */
public abstract class FragmentDelegate {
    protected FragmentTabIndicator tabIndicator;

    public abstract boolean isAvailable();

    public abstract TabInfo createTabInfo();

    public abstract FragmentTabIndicator createTabIndicator(Context context);
}
