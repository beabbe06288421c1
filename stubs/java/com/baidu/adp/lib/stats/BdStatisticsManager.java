package com.baidu.adp.lib.stats;

import com.baidu.adp.lib.util.BdLog;

/** Stands in for the host framework's statistics upload: an alert is logged, not sent. */
public class BdStatisticsManager {
    private static final BdStatisticsManager INSTANCE = new BdStatisticsManager();

    public static BdStatisticsManager getInstance() {
        return INSTANCE;
    }

    public void alert(String key, String text) {
        BdLog.i("alert " + key + ": " + text);
    }
}
