package com.baidu.adp.trafficStats;

/** Stands in for the host framework's traffic recorder interface, published by the plug-in for the host's calls. */
public abstract class ITrafficStatsNativeManager {
    private static ITrafficStatsNativeManager instance;

    public static void setInstance(ITrafficStatsNativeManager manager) {
        instance = manager;
    }

    public static ITrafficStatsNativeManager getInstance() {
        return instance;
    }

    public abstract void recordUid(int uid, long uploadBytes, long downloadBytes);

    public abstract void recordCategory(String category, long uploadBytes, long downloadBytes, String url);

    public abstract void flushToDatabase();

    public abstract void clearHolders();

    public abstract void checkLongAlert();

    public abstract void checkShortAlert();
}
