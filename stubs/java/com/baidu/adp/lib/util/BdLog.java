package com.baidu.adp.lib.util;

import android.util.Log;

/** Stands in for the host framework's logger: hands each line on to android.util.Log. */
public class BdLog {
    private static final String TAG = "BdLog";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
