/*
 * Aggregates the traffic samples that share one record key into a running total. Each total
 * carries source, network, direction and app-state labels, a time window and finished/uploaded
 * flags. TrafficStatsManager keeps one entry per key. The first sample builds the entry through
 * fromData, which copies labels but leaves bytes at zero, and every sample, including that first
 * one, is then added by accumulate. reset clears totals and times but keeps the labels and key, so
 * an emptied entry can keep collecting. The nine-argument constructor and the setters fill an
 * entry from already resolved strings and leave startTime at zero.
 */
package com.baidu.tieba.trafficStats.appNative;

import com.baidu.adp.lib.serialize.json.orm.base.JsonModel;
import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.trafficStats.TrafficStatsApplication;

/**
 * 流量记录
 */
public class TrafficStatsEntry extends JsonModel {
    private TrafficStatsData data;
    private String type;
    private String source;
    private String netType;
    private String upDown;
    private String appState;
    private int sourceType = 0;
    private long startTime = 0;
    private long endTime = 0;
    private long bytes = 0;
    private boolean finished = false;
    private boolean uploaded = false;
    private String url;

    public TrafficStatsEntry() {

    }

    public TrafficStatsEntry(TrafficStatsData data) {
        if (data != null) {
            fromData(data);
        }
    }

    public TrafficStatsEntry(String type, String source, String netType, String upDown, String appState, long endTime, long bytes, String url, int sourceType) {
        this.source = source;
        this.netType = netType;
        this.upDown = upDown;
        this.appState = appState;
        this.type = type;
        this.endTime = endTime;
        this.bytes = bytes;
        this.url = url;
        this.sourceType = sourceType;
    }

    /**
     * Labels come from TrafficStatsUtil.codeLetter, except that an owner code in the numeric range
     * is kept as its decimal text; for example, 2500 becomes "2500". For sourceType 0 the end time
     * is the sample time passed through roundUpToHour. Any other source type ends at the sample
     * time itself.
     */
    protected void fromData(TrafficStatsData data) {
        if (data == null) {
            return;
        }
        this.data = data;
        this.startTime = data.getTime();
        if (data.getSourceType() == 0) {
            this.endTime = TrafficStatsUtil.roundUpToHour(this.startTime);
        } else {
            this.endTime = data.getTime();
        }
        int ownerCode = data.getSourceCode();
        if (isLegitimateCode(ownerCode)) {
            this.source = String.valueOf(ownerCode);
        } else {
            this.source = TrafficStatsUtil.codeLetter(ownerCode);
        }
        this.netType = TrafficStatsUtil.codeLetter(data.getNetCode());
        this.upDown = TrafficStatsUtil.codeLetter(data.getUpDownCode());
        this.appState = TrafficStatsUtil.codeLetter(data.getAppStateCode());
        this.sourceType = data.getSourceType();
        this.url = data.getUrl();

        this.type = TrafficStatsUtil.buildRecordKey(data);
    }

    private boolean isLegitimateCode(int code) {
        return 1000 <= code && code < 1000000;
    }

    // 将新的该条数据叠加到现有entry中
    public synchronized void accumulate(TrafficStatsData data) {
        // Each call replaces data, startTime and endTime with the newest sample's values, and only
        // bytes grows. For example, an existing 300 plus a 200-byte sample gives 500. finished is
        // cleared so the total counts as open again.
        if (data == null) {
            return;
        }

        long endTime = 0;
        // Source types 0 and 3 end at the value from roundUpToHour. Types 1 and 4 end at the time
        // stored under log_stat_traffic_time in shared preferences, falling back to the process
        // creation time when none is stored. All other types end at the sample time.
        if (data.getSourceType() == 0 || data.getSourceType() == 3) {
            endTime = TrafficStatsUtil.roundUpToHour(data.getTime());
        } else if (data.getSourceType() == 1 || data.getSourceType() == 4) {
            long lastSaveTime = TrafficStatsApplication.getInst().processCreateTime;
            lastSaveTime = SharedPrefHelper.getInstance().getLong("log_stat_traffic_time", lastSaveTime);
            endTime = lastSaveTime;
        } else {
            endTime = data.getTime();
        }

        this.endTime = endTime;
        this.data = data;
        this.startTime = data.getTime();
        finished = false;
        this.bytes = this.bytes + data.getBytes();
    }

    /**
     * Type, labels, url and sourceType survive, so the entry stays under the same key in the
     * manager's map with a zero total.
     */
    public void reset() {
        data = null;
        startTime = 0;
        endTime = 0;
        bytes = 0;
        finished = false;
        uploaded = false;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNetType() {
        return this.netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getUpDown() {
        return this.upDown;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    public String getAppState() {
        return this.appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Any nonzero value counts as true; setUploaded below follows the same rule.
     */
    public void setFinished(int finished) {
        if (finished == 0) {
            this.finished = false;
        } else {
            this.finished = true;
        }
    }

    public boolean isUploaded() {
        return this.uploaded;
    }

    public void setUploaded(int uploaded) {
        if (uploaded == 0) {
            this.uploaded = false;
        } else {
            this.uploaded = true;
        }
    }

    public String getUrl() {
        return this.url;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    @Override
    public String toString() {
        // Prints only the formatted byte total followed by a tab; labels and times are left out.
        return (TrafficStatsUtil.formatBytes(bytes) + "\t");
    }

}
