/*
 * Holds the traffic of one record key, split into eight TrafficStatsSizeData buckets by connection
 * type, app state and direction. The full constructor builds the key and fills at most two buckets
 * from one measurement. merge adds a second holder into this one bucket by bucket, which is how
 * TrafficStatsNativeManager combines records with the same key. clearSizes drops all buckets
 * before the manager discards its holders.
 */
package com.baidu.tieba.trafficStats.appNative;

import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

public class TrafficStatsDataHolder extends OrmObject {
    public String category;
    public String cmd;
    public String key;
    public long lastCallTime;
    public TrafficStatsSizeData sizeWuf = new TrafficStatsSizeData();
    public TrafficStatsSizeData sizeWub = new TrafficStatsSizeData();
    public TrafficStatsSizeData sizeWdf = new TrafficStatsSizeData();
    public TrafficStatsSizeData sizeWdb = new TrafficStatsSizeData();
    public TrafficStatsSizeData sizeMuf = new TrafficStatsSizeData();
    public TrafficStatsSizeData sizeMub = new TrafficStatsSizeData();
    public TrafficStatsSizeData sizeMdf = new TrafficStatsSizeData();
    public TrafficStatsSizeData sizeMdb = new TrafficStatsSizeData();
    public long time;
    public String url;

    public TrafficStatsDataHolder() {
        this.lastCallTime = 0L;
    }

    /**
     * Sets only the key; time, category and the other fields stay at their defaults, while the
     * buckets are created empty as usual.
     */
    public TrafficStatsDataHolder(String k) {
        this.lastCallTime = 0L;
        this.key = k;
    }

    /**
     * Precondition: connType and appState must not be null, because equals is called on them.
     * connType "w" fills the sizeW buckets and any other value fills the sizeM buckets. appState
     * "f" fills the buckets ending in f and any other value fills those ending in b. A u or d of
     * zero or less leaves its bucket at size 0 and count 0.
     */
    public TrafficStatsDataHolder(String category, String url, String cmd, String connType, String appState, long u, long d) {
        this.lastCallTime = 0L;
        this.time = TrafficStatsUtil.getStatTime(0);
        this.category = category;
        this.url = url;
        this.cmd = cmd;
        // Example: category "s" with url "a" and cmd "c" gives the key time + "-s-97-c", because
        // "a".hashCode() is 97. An empty url or cmd adds no part, so records differing only in
        // these fields can share a key.
        this.key = this.time + "-" + category;
        if (!TextUtils.isEmpty(url)) {
            this.key += "-" + url.hashCode();
        }
        if (!TextUtils.isEmpty(cmd)) {
            this.key += "-" + cmd;
        }
        if (connType.equals("w")) {
            if (appState.equals("f")) {
                if (u > 0) {
                    this.sizeWuf.size = u;
                    this.sizeWuf.count = 1;
                }
                if (d > 0) {
                    this.sizeWdf.size = d;
                    this.sizeWdf.count = 1;
                }
            } else {
                if (u > 0) {
                    this.sizeWub.size = u;
                    this.sizeWub.count = 1;
                }
                if (d > 0) {
                    this.sizeWdb.size = d;
                    this.sizeWdb.count = 1;
                }
            }
        } else if (appState.equals("f")) {
            if (u > 0) {
                this.sizeMuf.size = u;
                this.sizeMuf.count = 1;
            }
            if (d > 0) {
                this.sizeMdf.size = d;
                this.sizeMdf.count = 1;
            }
        } else {
            if (u > 0) {
                this.sizeMub.size = u;
                this.sizeMub.count = 1;
            }
            if (d > 0) {
                this.sizeMdb.size = d;
                this.sizeMdb.count = 1;
            }
        }
        // Stored in seconds since the epoch, unlike the millisecond times kept elsewhere.
        this.lastCallTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Adds each of the eight buckets of holder into this holder and takes holder's lastCallTime as
     * it is, even if it is older. The key, time and category of this holder stay unchanged. Both
     * holders must still have their buckets, so a holder that has passed through clearSizes cannot
     * take part in a merge.
     */
    public TrafficStatsDataHolder merge(TrafficStatsDataHolder holder) {
        this.sizeWuf.add(holder.sizeWuf);
        this.sizeWub.add(holder.sizeWub);
        this.sizeWdf.add(holder.sizeWdf);
        this.sizeWdb.add(holder.sizeWdb);
        this.sizeMuf.add(holder.sizeMuf);
        this.sizeMub.add(holder.sizeMub);
        this.sizeMdf.add(holder.sizeMdf);
        this.sizeMdb.add(holder.sizeMdb);
        this.lastCallTime = holder.lastCallTime;
        return this;
    }

    /**
     * Sets every bucket to null; any code that still holds a reference to this holder must not
     * read or merge its sizes afterwards.
     */
    public void clearSizes() {
        this.sizeWuf = null;
        this.sizeWub = null;
        this.sizeWdf = null;
        this.sizeWdb = null;
        this.sizeMuf = null;
        this.sizeMub = null;
        this.sizeMdf = null;
        this.sizeMdb = null;
    }
}
