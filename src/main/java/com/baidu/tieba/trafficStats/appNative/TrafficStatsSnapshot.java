package com.baidu.tieba.trafficStats.appNative;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量快照,一条记录的收发字节数
 */
public class TrafficStatsSnapshot {
    public long time = 0; // 时间
    public int sourceType = 0;

    public long wifiRxBytes = 0;
    public long wifiTxBytes = 0;
    public long mobileRxBytes = 0;
    public long mobileTxBytes = 0;
    public long wifiRxTotal = 0;
    public long wifiTxTotal = 0;
    public long mobileRxTotal = 0;
    public long mobileTxTotal = 0;

    public long foregroundBytes = 0;
    public long backgroundBytes = 0;
    public long totalBytes = 0;
    public boolean reported = false;
    public boolean uploaded = false;

    public TrafficStatsSnapshot() {

    }

    public TrafficStatsSnapshot(TrafficStatsSnapshot another) {
        this.time = another.time;
        this.sourceType = another.sourceType;
        this.wifiRxBytes = another.wifiRxBytes;
        this.wifiTxBytes = another.wifiTxBytes;
        this.mobileRxBytes = another.mobileRxBytes;
        this.mobileTxBytes = another.mobileTxBytes;
        this.wifiRxTotal = another.wifiRxTotal;
        this.wifiTxTotal = another.wifiTxTotal;
        this.mobileRxTotal = another.mobileRxTotal;
        this.mobileTxTotal = another.mobileTxTotal;
        this.foregroundBytes = another.foregroundBytes;
        this.backgroundBytes = another.backgroundBytes;
        this.totalBytes = another.totalBytes;
        this.reported = another.reported;
        this.uploaded = another.uploaded;
    }

    @Override
    public String toString() {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        String dataStr = simpleDateFormat.format(date).toString();
        return (dataStr + " \t" + sourceType
                + " \t" + TrafficStatsUtil.formatBytes(wifiRxBytes)
                + " \t" + TrafficStatsUtil.formatBytes(wifiTxBytes)
                + " \t" + TrafficStatsUtil.formatBytes(wifiRxTotal)
                + " \t" + TrafficStatsUtil.formatBytes(wifiTxTotal)
                + " \t" + TrafficStatsUtil.formatBytes(mobileRxBytes)
                + " \t" + TrafficStatsUtil.formatBytes(mobileTxBytes)
                + " \t" + TrafficStatsUtil.formatBytes(mobileRxTotal)
                + " \t" + TrafficStatsUtil.formatBytes(mobileTxTotal)
                + " \n");
    }
}
