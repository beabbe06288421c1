package com.baidu.adp.plugin.proxy.activity;

import android.app.Activity;

/**
 * Stands in for the host framework's proxy activity, the real Activity a plug-in screen runs in.
 * Under Robolectric the plug-in's activity is that Activity itself, so getPluginActivity returns
 * this.
 */
public class ActivityProxy extends Activity {
    public Activity getPluginActivity() {
        return this;
    }
}
