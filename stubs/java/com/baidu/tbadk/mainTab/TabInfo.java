package com.baidu.tbadk.mainTab;

import com.baidu.tbadk.core.BaseFragment;

/** Stands in for the host app's main-tab description: the tab's fragment, type, text and icon. */
public class TabInfo {
    public BaseFragment fragment;
    public int type;
    public int textResId;
    public int drawableResId;
}
