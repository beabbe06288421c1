/*
 * Holds one snapshot of byte counters as public fields that callers write directly. There are
 * eight counters, split by wifi or mobile, front or back, and up or down. It also holds boot-time
 * counters, a timestamp, a source type and finished/uploaded flags. The copy constructor
 * duplicates every field, and toString renders a tab-separated line.
 */
package com.baidu.tieba.trafficStats.appNative;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量快照,一条记录的收发字节数
 */
public class TrafficStatsSnapshot {
    public long time = 0; // 时间
    public int sourceType = 0;

    public long wifiFrontUp = 0;
    public long wifiBackUp = 0;
    public long mobileFrontUp = 0;
    public long mobileBackUp = 0;
    public long wifiFrontDown = 0;
    public long wifiBackDown = 0;
    public long mobileFrontDown = 0;
    public long mobileBackDown = 0;

    public long bootUpBytes = 0;
    public long bootDownBytes = 0;
    public long bootTime = 0;
    public boolean finished = false;
    public boolean uploaded = false;

    public TrafficStatsSnapshot() {

    }

    /**
     * Copies all fifteen fields; a null another throws NullPointerException.
     */
    public TrafficStatsSnapshot(TrafficStatsSnapshot another) {
        this.time = another.time;
        this.sourceType = another.sourceType;
        this.wifiFrontUp = another.wifiFrontUp;
        this.wifiBackUp = another.wifiBackUp;
        this.mobileFrontUp = another.mobileFrontUp;
        this.mobileBackUp = another.mobileBackUp;
        this.wifiFrontDown = another.wifiFrontDown;
        this.wifiBackDown = another.wifiBackDown;
        this.mobileFrontDown = another.mobileFrontDown;
        this.mobileBackDown = another.mobileBackDown;
        this.bootUpBytes = another.bootUpBytes;
        this.bootDownBytes = another.bootDownBytes;
        this.bootTime = another.bootTime;
        this.finished = another.finished;
        this.uploaded = another.uploaded;
    }

    @Override
    public String toString() {
        // Formats time as MM-dd HH:mm:ss in the default time zone, followed by the source type.
        // The eight counters follow in the order wifi up, wifi down, mobile up, mobile down, with
        // front before back in each pair. The boot counters and the flags are not printed.
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        String dataStr = simpleDateFormat.format(date);
        return (dataStr + " \t" + sourceType
                + " \t" + TrafficStatsUtil.formatBytes(wifiFrontUp)
                + " \t" + TrafficStatsUtil.formatBytes(wifiBackUp)
                + " \t" + TrafficStatsUtil.formatBytes(wifiFrontDown)
                + " \t" + TrafficStatsUtil.formatBytes(wifiBackDown)
                + " \t" + TrafficStatsUtil.formatBytes(mobileFrontUp)
                + " \t" + TrafficStatsUtil.formatBytes(mobileBackUp)
                + " \t" + TrafficStatsUtil.formatBytes(mobileFrontDown)
                + " \t" + TrafficStatsUtil.formatBytes(mobileBackDown)
                + " \n");
    }
}
