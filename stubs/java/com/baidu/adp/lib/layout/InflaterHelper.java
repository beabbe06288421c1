package com.baidu.adp.lib.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stands in for the host framework's layout inflater: hands on to LayoutInflater. */
public class InflaterHelper {
    private static final InflaterHelper INSTANCE = new InflaterHelper();

    public static InflaterHelper getInstance() {
        return INSTANCE;
    }

    public View inflate(Context context, int resource, ViewGroup root) {
        return LayoutInflater.from(context).inflate(resource, root);
    }
}
