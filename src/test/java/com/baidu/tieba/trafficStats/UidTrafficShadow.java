package com.baidu.tieba.trafficStats;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The uid's byte counters of the device, which Robolectric's own shadow answers as unsupported. */
@Implements(TrafficStats.class)
public class UidTrafficShadow {
    public static long txBytes;
    public static long rxBytes;

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return txBytes;
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return rxBytes;
    }
}
