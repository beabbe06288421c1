package com.baidu.tbadk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.TbPageContext;

/** Stands in for the host app's navigation bar: a row holding the page's title views; a skin change is logged. */
public class NavigationBar extends LinearLayout {
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onChangeSkinType(TbPageContext<?> pageContext, int skinType) {
        BdLog.i("navigation bar skin " + skinType);
    }
}
