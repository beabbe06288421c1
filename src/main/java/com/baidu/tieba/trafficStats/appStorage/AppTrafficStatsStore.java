/*
 * Stores per-type traffic snapshots in the SQLite table table_trafficstats_app and reads them
 * back. saveStats turns each incoming snapshot into rows: it loads the newest row for the type
 * through getLastItem, then either merges the snapshot's growth into that open row or closes it
 * and inserts a new one. The boot byte counts and bootTime stored on the row serve as the baseline
 * for that growth. lastItemCache holds the newest row per type between calls and is cleared after
 * a merge or an insert, so the next read goes to the database. The remaining methods read recent
 * rows back, delete rows older than seven days and create the table; queries made without the
 * table fail and are only logged.
 */
package com.baidu.tieba.trafficStats.appStorage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.CloseUtil;
import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.trafficStats.TrafficStatsApplication;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsSnapshot;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One shared instance is used, and its only state sits in static fields, so every caller works on
 * the same cache and the same database table.
 */
public class AppTrafficStatsStore {
    /**
     * Set once by getInstance and never reset.
     */
    private volatile static AppTrafficStatsStore instance = null;
    /**
     * Newest row per StatsType as read by getLastItem. saveStats hands out and edits these same
     * objects, so the entry for a type is removed after a row of that type is merged or inserted.
     */
    private static HashMap<Integer, TrafficStatsSnapshot> lastItemCache = new HashMap<>();

    private AppTrafficStatsStore() {

    }

    /**
     * The whole method holds the class lock, so the inner synchronized block and the second null
     * check run under a lock that is already held; the first call creates the instance and later
     * calls return it.
     */
    public static synchronized AppTrafficStatsStore getInstance() {
        if (instance == null) {
            synchronized (AppTrafficStatsStore.class) {
                if (instance == null) {
                    instance = new AppTrafficStatsStore();
                }
            }
        }

        return instance;
    }

    /**
     * Fixes the field-to-column mapping. finished is stored as isFinished (1/0) and uploaded as
     * isUploaded (1/0).
     */
    private ContentValues toContentValues(TrafficStatsSnapshot item) {
        // The id column is left out so SQLite assigns it, and statsTimesCount and the three Ext
        // columns are never set here, so rows written through this method keep them NULL.
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("StatsType", item.sourceType);

        values.put("uwfSize", item.wifiFrontUp);
        values.put("uwbSize", item.wifiBackUp);
        values.put("umfSize", item.mobileFrontUp);
        values.put("umbSize", item.mobileBackUp);

        values.put("dwfSize", item.wifiFrontDown);
        values.put("dwbSize", item.wifiBackDown);
        values.put("dmfSize", item.mobileFrontDown);
        values.put("dmbSize", item.mobileBackDown);

        values.put("bootUpSize", item.bootUpBytes);
        values.put("bootDownSize", item.bootDownBytes);
        values.put("bootTime", item.bootTime);

        values.put("isFinished", (item.finished ? 1 : 0));

        values.put("isUploaded", (item.uploaded ? 1 : 0));
        return values;
    }

    /**
     * dataHolder carries the counters and boot baselines for one moment; sourceType picks both the
     * row series and how the row time is chosen. Write errors are only logged.
     */
    public void saveStats(TrafficStatsSnapshot dataHolder, int sourceType) {
        SQLiteDatabase db = null;
        // This may be the cached object itself, so the changes made to lastProcessItem below also
        // change the cache until the entry is removed.
        TrafficStatsSnapshot lastProcessItem = getLastItem(sourceType);
        // A separate object is used for any new row, so dataHolder itself is only read.
        TrafficStatsSnapshot tempDataHolder = new TrafficStatsSnapshot(dataHolder);

        long now = System.currentTimeMillis();
        ContentValues values = null;
        // Everything below needs the database; with none available the snapshot is dropped and the
        // cache is left as it is.
        db = TrafficDatabase.getDatabase();
        if (db != null) {
            long insertTime;
            // Type 1 rows are keyed by the time kept in shared preferences under
            // log_stat_traffic_time, falling back to the process creation time when none is
            // stored. Every other type is keyed by TrafficStatsUtil.roundUpToHour of now, so all
            // saves that get the same result land on one row.
            if (sourceType == 1) {
                long appTime = TrafficStatsApplication.getInst().processCreateTime;
                insertTime = SharedPrefHelper.getInstance().getLong("log_stat_traffic_time", appTime);
            } else {
                insertTime = TrafficStatsUtil.roundUpToHour(now);
            }

            if (lastProcessItem != null) {
                BdLog.i("\n LastProcessItem = " + lastProcessItem.toString());
                // update the last record in place when:
                // 1、its time is the same,
                // 2、the total traffic value is the same (before and after the gap less than 10)
                if (lastProcessItem.finished == false) {
                    // Merge only when the row has the same time and bootTime differs by less
                    // than 10. For example, 1000 against 1009 merges, but 1000 against 1010 starts
                    // a new row.
                    if ((insertTime == lastProcessItem.time)
                            && (Math.abs(lastProcessItem.bootTime - dataHolder.bootTime) < 10)) {

                        // 数据一模一样，不重复保存
                        if (lastProcessItem.bootUpBytes == dataHolder.bootUpBytes
                                && lastProcessItem.bootDownBytes == dataHolder.bootDownBytes) {
                            // Returning here leaves both the row and the cache untouched, since
                            // nothing would change.
                            BdLog.e("size no change, not update, return!!!");
                            return;
                        }

                        // Exceptions from the arithmetic or the update are logged and swallowed;
                        // the cache entry is still dropped below unless the early return inside
                        // this block fires.
                        try {
                            // Each counter grows by the new value minus the stored baseline, and
                            // only when the new value is positive. Example: wifiFrontUp 500 in the
                            // row, 3200 in the snapshot, bootUpBytes 3000 gives 700.
                            if (dataHolder.wifiFrontUp > 0) {
                                lastProcessItem.wifiFrontUp += (dataHolder.wifiFrontUp - lastProcessItem.bootUpBytes);
                            }
                            if (dataHolder.wifiBackUp > 0) {
                                lastProcessItem.wifiBackUp += (dataHolder.wifiBackUp - lastProcessItem.bootUpBytes);
                            }
                            if (dataHolder.mobileFrontUp > 0) {
                                lastProcessItem.mobileFrontUp += (dataHolder.mobileFrontUp - lastProcessItem.bootUpBytes);
                            }
                            if (dataHolder.mobileBackUp > 0) {
                                lastProcessItem.mobileBackUp += (dataHolder.mobileBackUp - lastProcessItem.bootUpBytes);
                            }
                            if (dataHolder.wifiFrontDown > 0) {
                                lastProcessItem.wifiFrontDown += (dataHolder.wifiFrontDown - lastProcessItem.bootDownBytes);
                            }
                            if (dataHolder.wifiBackDown > 0) {
                                lastProcessItem.wifiBackDown += (dataHolder.wifiBackDown - lastProcessItem.bootDownBytes);
                            }
                            if (dataHolder.mobileFrontDown > 0) {
                                lastProcessItem.mobileFrontDown += (dataHolder.mobileFrontDown - lastProcessItem.bootDownBytes);
                            }
                            if (dataHolder.mobileBackDown > 0) {
                                lastProcessItem.mobileBackDown += (dataHolder.mobileBackDown - lastProcessItem.bootDownBytes);
                            }

                            // If the merged counters sum to zero or less, the row is not updated
                            // and its boot baselines are not advanced.
                            if (false == hasTrafficData(lastProcessItem)) {
                                return;
                            }
                            // The baselines move to the snapshot's values so the next merge counts
                            // only traffic after this one; without this the same bytes would be
                            // added again. Example: a stored bootUpBytes of 3000 and a snapshot
                            // bootUpBytes of 3400 leave 3400 stored, and the next snapshot
                            // subtracts 3400.
                            lastProcessItem.bootTime = dataHolder.bootTime;

                            lastProcessItem.bootUpBytes = dataHolder.bootUpBytes;
                            lastProcessItem.bootDownBytes = dataHolder.bootDownBytes;

                            values = toContentValues(lastProcessItem);
                            // The update matches on time and StatsType rather than id, so every
                            // row sharing both values receives these counters.
                            db.update("table_trafficstats_app", values,
                                    "time = ? and StatsType = ? ",
                                    new String[]{String.valueOf(lastProcessItem.time), String.valueOf(lastProcessItem.sourceType)});
                        } catch (Exception e) {
                            BdLog.e(e.toString());
                        }
                        // Drops the edited object from the cache so the next getLastItem rereads
                        // the stored row.
                        lastItemCache.remove(sourceType);
                        BdLog.i("\n update dataHolder : " + lastProcessItem.toString());
                        return;
                    } else {
                        // Reached when the row time differs from insertTime or bootTime moved by
                        // 10 or more; the old row is closed and a new one is inserted below.
                        // Example: a row time of 1000 with an insertTime of 2000 closes the row
                        // even when bootTime matches.
                        lastProcessItem.finished = true;
                        values = toContentValues(lastProcessItem);
                        try {
                            // Only the finished flag changes here; the counters already stored are
                            // rewritten unchanged.
                            db.update("table_trafficstats_app", values,
                                    "time = ? and StatsType = ? ",
                                    new String[]{String.valueOf(lastProcessItem.time), String.valueOf(lastProcessItem.sourceType)});
                        } catch (Exception e) {
                            BdLog.e(e.toString());
                        }

                        BdLog.i("\n finish dataHolder : " + lastProcessItem.toString());
                    }
                }

                // A row that was already finished is never merged, so even with an equal time a
                // new row is inserted next to the old one.
                tempDataHolder.time = insertTime;

                // Within the same tolerance, the new row holds the snapshot minus the last row's
                // baselines. Example: mobileFrontDown 9000, bootDownBytes 8500 gives 500. Outside
                // the tolerance, the copied values are kept as they are.
                if (Math.abs(lastProcessItem.bootTime - dataHolder.bootTime) < 10) {
                    if (dataHolder.wifiFrontUp > 0) {
                        tempDataHolder.wifiFrontUp = dataHolder.wifiFrontUp - lastProcessItem.bootUpBytes;
                    }
                    if (dataHolder.wifiBackUp > 0) {
                        tempDataHolder.wifiBackUp = dataHolder.wifiBackUp - lastProcessItem.bootUpBytes;
                    }
                    if (dataHolder.mobileFrontUp > 0) {
                        tempDataHolder.mobileFrontUp = dataHolder.mobileFrontUp - lastProcessItem.bootUpBytes;
                    }
                    if (dataHolder.mobileBackUp > 0) {
                        tempDataHolder.mobileBackUp = dataHolder.mobileBackUp - lastProcessItem.bootUpBytes;
                    }

                    if (dataHolder.wifiFrontDown > 0) {
                        tempDataHolder.wifiFrontDown = dataHolder.wifiFrontDown - lastProcessItem.bootDownBytes;
                    }
                    if (dataHolder.wifiBackDown > 0) {
                        tempDataHolder.wifiBackDown = dataHolder.wifiBackDown - lastProcessItem.bootDownBytes;
                    }
                    if (dataHolder.mobileFrontDown > 0) {
                        tempDataHolder.mobileFrontDown = dataHolder.mobileFrontDown - lastProcessItem.bootDownBytes;
                    }
                    if (dataHolder.mobileBackDown > 0) {
                        tempDataHolder.mobileBackDown = dataHolder.mobileBackDown - lastProcessItem.bootDownBytes;
                    }

                    // A new row without traffic is not written.
                    if (false == hasTrafficData(tempDataHolder)) {
                        // By this point the old row may already have been closed above, even
                        // though no new row follows.
                        return;
                    }
                }
                // The new row starts open and not uploaded, so later saves with the same time and
                // a close bootTime merge into it.
                tempDataHolder.finished = false;
                tempDataHolder.uploaded = false;

                // The new row stores the snapshot's raw boot values as its baseline, which the
                // next merge subtracts from the next snapshot.
                tempDataHolder.bootDownBytes = dataHolder.bootDownBytes;
                tempDataHolder.bootUpBytes = dataHolder.bootUpBytes;
                tempDataHolder.bootTime = dataHolder.bootTime;

                tempDataHolder.sourceType = sourceType;

                values = toContentValues(tempDataHolder);
                try {
                    // An insert failure is only logged; the cache is still cleared below.
                    db.insert("table_trafficstats_app", null, values);
                } catch (Exception e) {
                    BdLog.e(e.toString());
                }
                BdLog.i("\n insert tempDataHolder = " + tempDataHolder.toString());
            } else {
                // no previous record: start a new one with empty traffic counters
                tempDataHolder.time = insertTime;
                // Only the eight counters are reset; the boot fields stay as the
                // TrafficStatsSnapshot(dataHolder) constructor set them and become the baseline
                // for the next merge.
                tempDataHolder.finished = false;
                tempDataHolder.uploaded = false;
                tempDataHolder.sourceType = sourceType;

                tempDataHolder.wifiFrontUp = 0;
                tempDataHolder.wifiBackUp = 0;
                tempDataHolder.mobileFrontUp = 0;
                tempDataHolder.mobileBackUp = 0;
                tempDataHolder.wifiFrontDown = 0;
                tempDataHolder.wifiBackDown = 0;
                tempDataHolder.mobileFrontDown = 0;
                tempDataHolder.mobileBackDown = 0;

                values = toContentValues(tempDataHolder);
                try {
                    db.insert("table_trafficstats_app", null, values);
                } catch (Exception e) {
                    BdLog.e(e.toString());
                }
                BdLog.i(" insert new = " + tempDataHolder.toString());
            }

            // Runs after either insert branch so the next lookup reads the newly stored row from
            // the database.
            lastItemCache.remove(sourceType);
        }
    }

    /**
     * @return true, traffic data valid, otherwise invalid
     */
    private boolean hasTrafficData(TrafficStatsSnapshot dataHolder) {
        // A null snapshot counts as having no traffic.
        if (dataHolder == null) {
            return false;
        }
        // Sums all eight up and down counters, so a negative delta can cancel a positive one.
        // Example: 500 on one counter, -500 on another and 0 on the rest gives 0, which counts as
        // no traffic.
        long totalTraffic = dataHolder.mobileBackDown + dataHolder.mobileFrontDown +
                dataHolder.wifiBackDown + dataHolder.wifiFrontDown + dataHolder.mobileBackUp +
                dataHolder.mobileFrontUp + dataHolder.wifiBackUp + dataHolder.wifiFrontUp;

        return totalTraffic > 0;
    }

    public TrafficStatsSnapshot getLastItem(int sourceType) {
        // A key mapped to null falls through to the database read.
        if (lastItemCache.containsKey(sourceType) && lastItemCache.get(sourceType) != null) {
            BdLog.i("Catch Memery : getLastProcessItemByStatsType");
            return lastItemCache.get(sourceType);
        }

        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                // The LIMIT is passed inside the orderBy argument, which the query builder appends
                // after ORDER BY, so at most the single row with the greatest time comes back.
                cursor = db.query("table_trafficstats_app", null,
                        "StatsType = ? ",
                        new String[]{String.valueOf(sourceType)}, null, null, "time DESC LIMIT 0,1");
                if (cursor != null && cursor.moveToNext()) {
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    long uwfSize = cursor.getLong(cursor.getColumnIndex("uwfSize"));
                    long uwbSize = cursor.getLong(cursor.getColumnIndex("uwbSize"));
                    long umfSize = cursor.getLong(cursor.getColumnIndex("umfSize"));
                    long umbSize = cursor.getLong(cursor.getColumnIndex("umbSize"));
                    long dwfSize = cursor.getLong(cursor.getColumnIndex("dwfSize"));
                    long dwbSize = cursor.getLong(cursor.getColumnIndex("dwbSize"));
                    long dmfSize = cursor.getLong(cursor.getColumnIndex("dmfSize"));
                    long dmbSize = cursor.getLong(cursor.getColumnIndex("dmbSize"));
                    long bootUp = cursor.getLong(cursor.getColumnIndex("bootUpSize"));
                    long bootDown = cursor.getLong(cursor.getColumnIndex("bootDownSize"));
                    long bootTime = cursor.getLong(cursor.getColumnIndex("bootTime"));
                    int isFinished = cursor.getInt(cursor.getColumnIndex("isFinished"));

                    int isUploaded = cursor.getInt(cursor.getColumnIndex("isUploaded"));

                    TrafficStatsSnapshot tempDataHolder = new TrafficStatsSnapshot();
                    tempDataHolder.time = time;

                    tempDataHolder.wifiFrontUp = uwfSize;
                    tempDataHolder.wifiBackUp = uwbSize;
                    tempDataHolder.mobileFrontUp = umfSize;
                    tempDataHolder.mobileBackUp = umbSize;

                    tempDataHolder.wifiFrontDown = dwfSize;
                    tempDataHolder.wifiBackDown = dwbSize;
                    tempDataHolder.mobileFrontDown = dmfSize;
                    tempDataHolder.mobileBackDown = dmbSize;

                    tempDataHolder.bootUpBytes = bootUp;
                    tempDataHolder.bootDownBytes = bootDown;
                    tempDataHolder.bootTime = bootTime;
                    // Only a stored 1 counts as true; 0 or any other number reads as false.
                    tempDataHolder.finished = isFinished == 1;
                    tempDataHolder.uploaded = isUploaded == 1;
                    tempDataHolder.sourceType = sourceType;

                    // The returned object is the cached one, so edits made by the caller reach the
                    // cache.
                    lastItemCache.put(sourceType, tempDataHolder);
                    return tempDataHolder;
                }
            } catch (Exception e) {
                // A failed query is logged and the method falls through to return null.
                BdLog.e(e.toString());
            } finally {
                CloseUtil.closeCursor(cursor);
            }
        }
        // Null when there is no database, no row of this type or an error; saveStats then inserts
        // a first row with zero counters.
        return null;
    }

    /**
     * 返回符合条件最近N个item
     */
    public ArrayList<TrafficStatsSnapshot> getRecentItems(int limit) {
        // Reads only StatsType 1 rows; a limit of zero or less falls back to 170 rows, newest
        // first.
        String selection = "StatsType = ?";
        String[] selectionArgs = new String[]{String.valueOf(1)};
        return queryItemsWithLimit(selection, selectionArgs, limit);
    }

    /**
     * 获取StatsType==0的item
     */
    public ArrayList<TrafficStatsSnapshot> getItemsOfTypeZero() {
        // No caller limit is given, so at most the 170 newest type 0 rows are returned.
        String selection = "StatsType = ?";
        String[] selectionArgs = new String[]{String.valueOf(0)};
        return queryItems(selection, selectionArgs);
    }

    private ArrayList<TrafficStatsSnapshot> queryItems(String selection, String[] selectionArgs) {
        // The value -1 selects the default cap of 170 in queryItemsWithLimit.
        return queryItemsWithLimit(selection, selectionArgs, -1);
    }

    private ArrayList<TrafficStatsSnapshot> queryItemsWithLimit(String selection, String[] selectionArgs, int limit) {
        ArrayList<TrafficStatsSnapshot> list = new ArrayList<>();
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        // Null here, unlike the empty list returned when the query finds no rows, tells callers
        // the database was unavailable.
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Example: a limit of 24 gives time DESC LIMIT 0, 24, while 0 or -1 gives time DESC
            // LIMIT 0, 170; the clause again rides in the orderBy argument.
            String sort = limit > 0 ? String.valueOf(limit) : "170";
            cursor = db.query("table_trafficstats_app", null,
                    selection, selectionArgs, null, null, "time DESC LIMIT 0, " + sort);
            if (cursor != null) {
                // Rows come newest first, and each becomes a snapshot with the same field mapping
                // getLastItem uses, except that StatsType is read from the row.
                while (cursor.moveToNext()) {
                    long time = cursor.getLong(cursor.getColumnIndex("time"));

                    long uwfSize = cursor.getLong(cursor.getColumnIndex("uwfSize"));
                    long uwbSize = cursor.getLong(cursor.getColumnIndex("uwbSize"));
                    long umfSize = cursor.getLong(cursor.getColumnIndex("umfSize"));
                    long umbSize = cursor.getLong(cursor.getColumnIndex("umbSize"));
                    long dwfSize = cursor.getLong(cursor.getColumnIndex("dwfSize"));
                    long dwbSize = cursor.getLong(cursor.getColumnIndex("dwbSize"));
                    long dmfSize = cursor.getLong(cursor.getColumnIndex("dmfSize"));
                    long dmbSize = cursor.getLong(cursor.getColumnIndex("dmbSize"));
                    long bootUp = cursor.getLong(cursor.getColumnIndex("bootUpSize"));
                    long bootDown = cursor.getLong(cursor.getColumnIndex("bootDownSize"));
                    long bootTime = cursor.getLong(cursor.getColumnIndex("bootTime"));
                    int isFinished = cursor.getInt(cursor.getColumnIndex("isFinished"));
                    int isUploaded = cursor.getInt(cursor.getColumnIndex("isUploaded"));
                    int statsType = cursor.getInt(cursor.getColumnIndex("StatsType"));

                    TrafficStatsSnapshot item = new TrafficStatsSnapshot();

                    item.time = time;
                    item.wifiFrontUp = uwfSize;
                    item.wifiBackUp = uwbSize;
                    item.mobileFrontUp = umfSize;
                    item.mobileBackUp = umbSize;
                    item.wifiFrontDown = dwfSize;
                    item.wifiBackDown = dwbSize;
                    item.mobileFrontDown = dmfSize;
                    item.mobileBackDown = dmbSize;
                    item.bootUpBytes = bootUp;
                    item.bootDownBytes = bootDown;
                    item.bootTime = bootTime;
                    item.finished = isFinished == 1;
                    item.uploaded = isUploaded == 1;
                    item.sourceType = statsType;
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // Rows added before a failure stay in the list, so an error can return a partial
            // result.
            BdLog.e(e.toString());
        } finally {
            CloseUtil.closeCursor(cursor);
        }
        return list;
    }

    /**
     * 本地保留最近7天的流量信息
     */
    public void deleteExpiredItems() {
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (db != null) {
            /*过期时间*/
            long expireTime = System.currentTimeMillis() - 604800000L;
            try {
                // 604800000 ms is 7 × 24 × 3600 × 1000, seven days; rows whose time is before now
                // minus that are deleted whether or not they were uploaded.
                db.delete("table_trafficstats_app",
                        "time < ?",
                        new String[]{String.valueOf(expireTime)});
            } catch (Exception e) {
                BdLog.e(e.toString());
            }
        }
    }

    public void createTable(SQLiteDatabase db) {
        // Every counter and time column is declared LONG, which SQLite gives numeric affinity, so
        // whole values are stored as integers. statsTimesCount and the three Ext columns are
        // created but neither read nor written by this class.
        String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " +
                "table_trafficstats_app" + "( " +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +

                "time" + " LONG, " +
                "StatsType" + " INTEGER, " +

                "uwfSize" + " LONG, " +
                "uwbSize" + " LONG, " +
                "umfSize" + " LONG, " +
                "umbSize" + " LONG, " +

                "dwfSize" + " LONG, " +
                "dwbSize" + " LONG, " +
                "dmfSize" + " LONG, " +
                "dmbSize" + " LONG, " +

                "statsTimesCount" + " INTEGER, " +

                "bootUpSize" + " LONG, " +
                "bootDownSize" + " LONG, " +
                "bootTime" + " LONG, " +

                "isFinished" + " INTEGER, " +

                "isUploaded" + " INTEGER, " +
                "trafficStatsIntExt" + " INTEGER, " +
                "trafficStatsLongExt" + " LONG, " +
                "trafficStatsTextExt" + " TEXT " +
                ");";
        // Errors are logged and not rethrown, so a caller cannot tell whether the table exists;
        // later reads and writes then fail and are logged.
        try {
            db.execSQL(SQL_CREATE);
        } catch (Exception e) {
            BdLog.e("create table wrong " + e.toString());
        }
    }

}
