package com.baidu.tieba.trafficStats.appNative;

/**
 * Default alert limits, in megabytes, of the day's mobile downloads checked by checkLongAlert and
 * checkShortAlert.
 */
public class TrafficStatsLimits {
    public static final long LONG_MDF_ALERT_MB = 5;
    public static final long LONG_MDB_ALERT_MB = 5;
    public static final long SHORT_MDF_ALERT_MB = 5;
    public static final long SHORT_MDB_ALERT_MB = 5;
}
