package com.baidu.adp.lib.featureswitch;

/** Stands in for the host framework's feature switch: the hooks a switch fills in. */
public abstract class BaseSwitch {
    protected abstract String getName();

    protected abstract String[] getCrashKeys();

    protected abstract void changeSettingByType(int type);

    protected abstract int getDefaultType();

    protected abstract int getOffType();

    protected abstract int getMaxCrashTimes();
}
