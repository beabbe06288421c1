/*
 * Holds one traffic bucket, a byte size with its measurement count. add sums both values of
 * another bucket into this one, which must not be null.
 */
package com.baidu.tieba.trafficStats.appNative;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

public class TrafficStatsSizeData extends OrmObject {
    public int count = 0;
    public long size = 0;

    public TrafficStatsSizeData add(TrafficStatsSizeData sizeData) {
        this.size += sizeData.size;
        this.count += sizeData.count;
        return this;
    }
}
