package com.baidu.tbadk.mainTab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stands in for the host app's main-tab indicator: a plain view inflated from a tab's layout. */
public class FragmentTabIndicator extends LinearLayout {
    public FragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
