package com.baidu.tieba.trafficStats;

public class TrafficStatsStatic {
    static {
        // Loading this class is enough to create the manager singleton.
        TrafficStatsManager.getInstance();
    }
}
