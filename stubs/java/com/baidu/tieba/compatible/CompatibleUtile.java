package com.baidu.tieba.compatible;

import android.net.TrafficStats;

/** Stands in for the host app's compatibility helper: the uid's byte counters from android.net.TrafficStats. */
public class CompatibleUtile {
    private static final CompatibleUtile INSTANCE = new CompatibleUtile();

    public static CompatibleUtile getInstance() {
        return INSTANCE;
    }

    public long getUidTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    public long getUidRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }
}
