package com.baidu.tbadk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/** Stands in for the host app's page context: the page's activity, its strings and toasts. */
public class TbPageContext<T> {
    private final Activity activity;

    public TbPageContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getPageActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public void showToast(String text) {
        if (text != null && text.length() > 0) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
