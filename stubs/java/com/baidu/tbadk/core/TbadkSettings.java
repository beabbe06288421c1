package com.baidu.tbadk.core;

import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;

/** Stands in for the host app's settings: the display flag, kept in the settings store. */
public class TbadkSettings {
    private static final TbadkSettings INSTANCE = new TbadkSettings();

    public static TbadkSettings getInstance() {
        return INSTANCE;
    }

    public boolean getDisplayFlag() {
        return SharedPrefHelper.getInstance().getBoolean("display_flag", false);
    }
}
