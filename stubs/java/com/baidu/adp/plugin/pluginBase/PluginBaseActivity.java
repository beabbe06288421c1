package com.baidu.adp.plugin.pluginBase;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.adp.plugin.proxy.activity.ActivityProxy;

/**
 * Stands in for the host framework's base of plug-in activities: getActivity gives the Activity
 * the screen runs in (itself here, see ActivityProxy) and showToast shows a short toast.
 */
public class PluginBaseActivity extends ActivityProxy {
    public Activity getActivity() {
        return this;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
