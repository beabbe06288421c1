package com.baidu.tbadk.core;

import android.view.View;

import com.baidu.adp.lib.util.BdLog;

/** Stands in for the host app's layout mode (its skinning of a view tree): keeps the night flag and logs each view it is applied to. */
public class LayoutMode {
    private boolean nightMode = false;

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void applyMode(View view) {
        BdLog.i("layout mode " + (nightMode ? "night" : "day") + " applied to " + view);
    }
}
