/*
 * Static helpers for traffic statistics that map numeric codes to one-letter tags and read the
 * current network and app state as codes. They also build record keys, validate entries and
 * holders, and do time and byte-size arithmetic. buildRecordKey builds on codeLetter, whose
 * letters cover the codes that networkCode and appStateCode return.
 */
package com.baidu.tieba.trafficStats.appNative;

import android.text.TextUtils;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tieba.trafficStats.TrafficStatsManager;

import java.util.Calendar;
import java.util.TimeZone;

public class TrafficStatsUtil {
    /**
     * Returns null for any unlisted code. Codes 4 and 202 both map to "d", so a letter alone does
     * not identify its code.
     */
    public static String codeLetter(int code) {
        String codeLetter = null;
        switch (code) {
            case 1:
                codeLetter = "l";
                break;
            case 2:
                codeLetter = "s";
                break;
            case 3:
                codeLetter = "p";
                break;
            case 4:
                codeLetter = "d";
                break;
            case 5:
                codeLetter = "o";
                break;
            case 6:
                codeLetter = "i";
                break;
            case 101:
                codeLetter = "w";
                break;
            case 102:
                codeLetter = "m";
                break;
            case 201:
                codeLetter = "u";
                break;
            case 202:
                codeLetter = "d";
                break;
            case 301:
                codeLetter = "f";
                break;
            case 302:
                codeLetter = "b";
                break;
        }
        return codeLetter;
    }

    public static int networkCode() {
        return TrafficStatsManager.getInstance().isWifiNetwork() ? 101 : 102;
    }

    public static String joinCodes(int... codes) {
        StringBuffer sb = new StringBuffer();
        for (int c : codes) {
            // Codes without a letter are skipped, so joinCodes(101, 201, 7) gives "wu".
            if (codeLetter(c) != null) {
                sb.append(codeLetter(c));
            }
        }
        return sb.toString();
    }

    public static int appStateCode() {
        return !TrafficStatsManager.getInstance().isFrontendRunning() ? 302 : 301;
    }

    public static long roundUpToHour(long millis) {
        // Rounds up to the next whole hour: 3600001 gives 7200000, while 7200000 stays unchanged.
        return (3600000 * (millis / 3600000)) + (3600000 * (millis % 3600000 == 0 ? 0 : 1));
    }

    /**
     * Local midnight dayOffset days back: 0 is today, 1 is yesterday.
     */
    public static long getDayStartMillis(int dayOffset) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // The day offset is applied before the time fields are cleared, and Calendar handles month
        // and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, -dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatBytes(long bytes) {
        // Integer division chooses the largest unit that fits. The value is then rounded to two
        // decimals, so 1536 gives "1.5KB".
        if (bytes / 1073741824 > 0) {
            return Math.round(bytes / 1024.0d / 1024.0d / 1024.0d * 100.0d) / 100.0d + "GB";
        } else if (bytes / 1048576 > 0) {
            return Math.round(bytes / 1024.0d / 1024.0d * 100.0d) / 100.0d + "MB";
        } else if (bytes / 1024 > 0) {
            return Math.round(bytes / 1024.0d * 100.0d) / 100.0d + "KB";
        } else {
            // Values below 1024, including zero, are printed as raw bytes.
            return bytes + "B";
        }
    }

    public static String buildRecordKey(TrafficStatsData data) {
        if (data == null) {
            return null;
        }
        // The URL hash is appended only for a non-empty URL. String.hashCode can be negative,
        // which adds a minus sign.
        String urlHash = "";
        if (!TextUtils.isEmpty(data.getUrl())) {
            urlHash += data.getUrl().hashCode();
        }
        String source = codeLetter(data.getSourceCode());
        // Sources without a letter fall back to their numeric code.
        if (TextUtils.isEmpty(source)) {
            source = String.valueOf(data.getSourceCode());
        }
        // The key's parts are, in order: source, network letter, direction letter, app-state
        // letter, then the source type followed by the URL hash.
        return StringUtils.string(source, codeLetter(data.getNetCode()), codeLetter(data.getUpDownCode()), codeLetter(data.getAppStateCode()), data.getSourceType() + urlHash);
    }

    public static boolean isValid(TrafficStatsEntry entry) {
        // An entry needs a type and a positive start time.
        return entry != null && entry.getType() != null && entry.getStartTime() > 0;
    }

    /**
     * The stat time of a holder: local midnight dayOffset days back, so holders count per day.
     */
    public static long getStatTime(int dayOffset) {
        // Grouping by local midnight means all records from one day share a stat time.
        return getDayStartMillis(dayOffset);
    }

    public static boolean isValidHolder(TrafficStatsDataHolder holder) {
        // A holder needs a non-empty key and a positive time.
        return holder != null && !TextUtils.isEmpty(holder.key) && holder.time > 0;
    }
}
