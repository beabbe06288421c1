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
    private String sessionKey;
    private String processName;
    private String uidName;
    private String appName;
    private int sourceType = 0;
    private long startTime = 0;
    private long endTime = 0;
    private long bytes = 0;
    private boolean wifi = false;
    private boolean mobile = false;
    private String url;

    public TrafficStatsEntry() {

    }

    public TrafficStatsEntry(TrafficStatsData data) {
        if (data != null) {
            fromData(data);
        }
    }

    public TrafficStatsEntry(String type, String sessionKey, String processName, String uidName, String appName, long endTime, long bytes, String url, int sourceType) {
        this.sessionKey = sessionKey;
        this.processName = processName;
        this.uidName = uidName;
        this.appName = appName;
        this.type = type;
        this.endTime = endTime;
        this.bytes = bytes;
        this.url = url;
        this.sourceType = sourceType;
    }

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
            this.sessionKey = String.valueOf(ownerCode);
        } else {
            this.sessionKey = TrafficStatsUtil.codeLetter(ownerCode);
        }
        this.processName = TrafficStatsUtil.codeLetter(data.getSessionId());
        this.uidName = TrafficStatsUtil.codeLetter(data.getAppCode());
        this.appName = TrafficStatsUtil.codeLetter(data.getProcessId());
        this.sourceType = data.getSourceType();
        this.url = data.getUrl();

        this.type = TrafficStatsUtil.buildRecordKey(data);
    }

    private boolean isLegitimateCode(int code) {
        return 1000 <= code && code < 1000000;
    }

    // 将新的该条数据叠加到现有entry中
    public synchronized void accumulate(TrafficStatsData data) {
        if (data == null) {
            return;
        }

        long endTime = 0;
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
        wifi = false;
        this.bytes = this.bytes + data.getBytes();
    }

    public void reset() {
        data = null;
        startTime = 0;
        endTime = 0;
        bytes = 0;
        wifi = false;
        mobile = false;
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

    public String getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getProcessName() {
        return this.processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getUidName() {
        return this.uidName;
    }

    public void setUidName(String uidName) {
        this.uidName = uidName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isWifi() {
        return this.wifi;
    }

    public void setWifi(int wifi) {
        if (wifi == 0) {
            this.wifi = false;
        } else {
            this.wifi = true;
        }
    }

    public boolean isMobile() {
        return this.mobile;
    }

    public void setMobile(int mobile) {
        if (mobile == 0) {
            this.mobile = false;
        } else {
            this.mobile = true;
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
        return (TrafficStatsUtil.formatBytes(bytes) + "\t");
    }

}
