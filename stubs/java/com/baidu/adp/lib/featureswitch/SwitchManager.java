package com.baidu.adp.lib.featureswitch;

import com.baidu.adp.lib.util.BdLog;

import java.util.HashMap;

/** Stands in for the host framework's switch registry: keeps each registered switch by name, at its default type. */
public class SwitchManager {
    private static final SwitchManager INSTANCE = new SwitchManager();
    private final HashMap<String, BaseSwitch> switches = new HashMap<>();

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    public void register(Class<? extends BaseSwitch> clazz) {
        try {
            BaseSwitch baseSwitch = clazz.newInstance();
            switches.put(baseSwitch.getName(), baseSwitch);
            baseSwitch.changeSettingByType(baseSwitch.getDefaultType());
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    /** The type of a registered switch, or -1. */
    public int findType(String name) {
        BaseSwitch baseSwitch = switches.get(name);
        return baseSwitch == null ? -1 : baseSwitch.getDefaultType();
    }
}
