package com.baidu.adp.lib.util;

import android.database.Cursor;

/** Stands in for the host framework's close helper: closes a cursor, ignoring null and errors. */
public class CloseUtil {
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
    }
}
