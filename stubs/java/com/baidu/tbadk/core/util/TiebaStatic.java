package com.baidu.tbadk.core.util;

import android.content.Context;

import com.baidu.adp.lib.util.BdLog;

/** Stands in for the host app's statistics upload: each event or page timing is logged, not sent. */
public class TiebaStatic {
    public static void eventStat(Context context, String key, String action, int count, Object... params) {
        BdLog.i("eventStat " + key + " " + action + " " + count);
    }

    public static void page(String key, long total, long waitTime, long networkCost, long parseCost, long renderCost) {
        BdLog.i("page " + key + " total=" + total + " wait=" + waitTime + " net=" + networkCost + " parse=" + parseCost + " render=" + renderCost);
    }
}
