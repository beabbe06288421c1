/*
 * Installs the singleton as ITrafficStatsNativeManager's shared instance when the class loads.
 */
package com.baidu.tieba.trafficStats.appNative;

import com.baidu.adp.trafficStats.ITrafficStatsNativeManager;

public class TrafficStatsNativeStatic {
    static {
        ITrafficStatsNativeManager.setInstance(TrafficStatsNativeManager.getInstance());
    }
}
