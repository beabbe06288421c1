package com.baidu.adp.lib.util;

/** Stands in for the host framework's string helper: joins the given parts into one string. */
public class StringUtils {
    public static String string(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
