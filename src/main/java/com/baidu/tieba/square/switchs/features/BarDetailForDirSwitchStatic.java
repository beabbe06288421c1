/*
 * Defines the feature switch named bar_detail and registers its class with SwitchManager when the
 * class loads. Its default type is 0 and its off type 1; it lists no crash keys, allows 10 crash
 * times and does nothing when the type changes.
 */
package com.baidu.tieba.square.switchs.features;

import com.baidu.adp.lib.featureswitch.BaseSwitch;
import com.baidu.adp.lib.featureswitch.SwitchManager;

public class BarDetailForDirSwitchStatic extends BaseSwitch {
    @Override
    protected String getName() {
        return "bar_detail";
    }

    @Override
    protected String[] getCrashKeys() {
        return null;
    }

    @Override
    protected void changeSettingByType(int type) {

    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    @Override
    protected int getOffType() {
        return 1;
    }

    @Override
    protected int getMaxCrashTimes() {
        return 10;
    }

    static {
        SwitchManager.getInstance().register(BarDetailForDirSwitchStatic.class);
    }
}
