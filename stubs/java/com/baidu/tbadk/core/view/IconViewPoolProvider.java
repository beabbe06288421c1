package com.baidu.tbadk.core.view;

import com.baidu.adp.lib.pool.ObjectPool;
import com.baidu.tbadk.widget.TbImageView;

/** Stands in for the host app's interface of screens that lend icon views to their rows. */
public interface IconViewPoolProvider {
    ObjectPool<TbImageView> getIconPool();
}
