/*
 * Captures one traffic sample as a JSON-serializable value. It holds the owner and direction codes
 * passed by the caller and the byte count. At construction it also stamps the current time, the
 * network code and the app-state code taken from TrafficStatsUtil. The constructors validate the
 * codes and leave every field at its zero default when a check fails, so a rejected sample still
 * exists but carries no bytes. TrafficStatsEntry reads the sample through the getters, and
 * setSourceType lets the caller choose, after construction, how an entry computes its end time.
 */
package com.baidu.tieba.trafficStats.appNative;

import com.baidu.adp.lib.serialize.json.orm.base.JsonModel;
import com.baidu.adp.lib.util.BdLog;

/**
 * 流量对象数据
 * 包含唯一标记、发生流量的时间、流量
 */
public class TrafficStatsData extends JsonModel {
    private int sourceCode = 0;
    private int netCode = 0;
    private int upDownCode = 0;
    private int appStateCode = 0;
    private long time = 0; // 时间
    private long bytes = 0; // 流量
    private String url;// 请求的URL地址
    private int sourceType = 0;

    public TrafficStatsData() {

    }

    /**
     * Returns silently when typeCode has no letter from TrafficStatsUtil.codeLetter. An ownerCode
     * passes either by falling in the numeric range or by having a letter; for example, 1500
     * passes on range alone. Time, network and app state are sampled only on success.
     */
    public TrafficStatsData(int ownerCode, int typeCode, long bytes) {
        if (TrafficStatsUtil.codeLetter(typeCode) == null) {
            return;
        }
        if (isLegitimateCode(ownerCode) || TrafficStatsUtil.codeLetter(ownerCode) != null) {
            this.sourceCode = ownerCode;
            this.upDownCode = typeCode;
            this.bytes = bytes;
            time = System.currentTimeMillis();
            netCode = TrafficStatsUtil.networkCode();
            appStateCode = TrafficStatsUtil.appStateCode();
        } else {
            BdLog.e("TrafficStatsData parameter is not legitimate !");
        }
    }

    /**
     * Applies the same checks as the three-argument constructor; url and sourceType are stored
     * only when both codes pass.
     */
    public TrafficStatsData(int ownerCode, int typeCode, long bytes, String url, int sourceType) {
        if (TrafficStatsUtil.codeLetter(typeCode) == null) {
            return;
        }
        if (isLegitimateCode(ownerCode) || TrafficStatsUtil.codeLetter(ownerCode) != null) {
            this.sourceCode = ownerCode;
            this.upDownCode = typeCode;
            this.bytes = bytes;
            time = System.currentTimeMillis();
            netCode = TrafficStatsUtil.networkCode();
            appStateCode = TrafficStatsUtil.appStateCode();
            this.url = url;
            this.sourceType = sourceType;
        } else {
            BdLog.e("TrafficStatsData parameter is not legitimate !");
        }
    }

    /**
     * Half-open range: 1000 is accepted, 1000000 is not.
     */
    private boolean isLegitimateCode(int code) {
        return 1000 <= code && code < 1000000;
    }

    public int getSourceCode() {
        return sourceCode;
    }

    public int getNetCode() {
        return netCode;
    }

    public int getUpDownCode() {
        return upDownCode;
    }

    public int getAppStateCode() {
        return appStateCode;
    }

    public long getTime() {
        return time;
    }

    public long getBytes() {
        return bytes;
    }

    public String getUrl() {
        return url;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
