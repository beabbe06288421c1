package com.baidu.tbadk.widget;

import android.content.Context;
import android.widget.ImageView;

/** Stands in for the host app's image view: a plain ImageView. */
public class TbImageView extends ImageView {
    public TbImageView(Context context) {
        super(context);
    }
}
