package com.baidu.adp.lib.convert;

/** Stands in for the host framework's number converter: parses a string, or gives the default. */
public class NumberConverter {
    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
