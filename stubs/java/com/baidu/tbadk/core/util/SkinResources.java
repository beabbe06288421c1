package com.baidu.tbadk.core.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tbadk.core.TbadkCoreApplication;

/**
 * Stands in for the host app's skin resources: hands each colour, drawable and view setting on to
 * the application's own resources (one skin here).
 */
public class SkinResources {
    public static Drawable getDrawable(int resId) {
        return TbadkCoreApplication.getInst().getResources().getDrawable(resId);
    }

    public static int getColor(int resId) {
        return TbadkCoreApplication.getInst().getResources().getColor(resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setViewTextColor(View view, int colorId, int mode) {
        ((TextView) view).setTextColor(getColor(colorId));
    }

    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
