/*
 * Extends the core application so that low-memory callbacks also trim the traffic stats manager's
 * memory.
 */
package com.baidu.tieba.trafficStats;

import com.baidu.tbadk.core.TbadkCoreApplication;

public class TrafficStatsApplication extends TbadkCoreApplication {
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TrafficStatsManager.getInstance().trimMemory();
    }
}
