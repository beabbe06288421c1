package com.baidu.tbadk.core.util;

/** Stands in for the host app's string helper: whether a string is null or empty. */
public class StringHelper {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
