package com.baidu.tbadk.performanceLog;

/** Stands in for the host app's keys of a request's byte-count record. */
public class TrafficLogKeys {
    public static final int TX_BYTES_KEY = 1;
    public static final int RX_BYTES_KEY = 2;
    public static final int TYPE_KEY = 3;
}
