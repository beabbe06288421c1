package com.baidu.tbadk.core.view;

import android.content.Context;

import com.baidu.adp.lib.pool.ObjectPool;
import com.baidu.tbadk.widget.TbImageView;

/** Stands in for the host app's box of user icons: makes the pool of icon views of a screen. */
public class UserIconBox {
    public static ObjectPool<TbImageView> createIconViewPool(Context context, int maxSize) {
        return new ObjectPool<TbImageView>(maxSize);
    }
}
