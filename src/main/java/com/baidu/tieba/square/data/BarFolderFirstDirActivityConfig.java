/*
 * Wraps a context in an intent config that carries the caller's stType string as an intent extra
 * under the st_type key.
 */
package com.baidu.tieba.square.data;

import android.content.Context;

import com.baidu.tbadk.core.frameworkData.IntentConfig;

public class BarFolderFirstDirActivityConfig extends IntentConfig {

    public static String URL_ST_TYPE = "st_type";

    public BarFolderFirstDirActivityConfig(Context context, String stType) {
        super(context);
        getIntent().putExtra(URL_ST_TYPE, stType);
    }

}
