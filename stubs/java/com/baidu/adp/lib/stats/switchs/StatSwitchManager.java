package com.baidu.adp.lib.stats.switchs;

/** Stands in for the host framework's statistics switches: no server config here, so each limit is its default. */
public class StatSwitchManager {
    private static final StatSwitchManager INSTANCE = new StatSwitchManager();

    public static StatSwitchManager getInstance() {
        return INSTANCE;
    }

    public int getMaxAlertCount(String key, int defaultCount) {
        return defaultCount;
    }
}
