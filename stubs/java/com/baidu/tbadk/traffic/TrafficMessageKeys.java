package com.baidu.tbadk.traffic;

/** Stands in for the host app's keys of a size message (command 2905002). */
public class TrafficMessageKeys {
    public static final int KEY_CATEGORY = 1;
    public static final int KEY_DIRECTION = 2;
    public static final int KEY_SIZE = 3;
}
