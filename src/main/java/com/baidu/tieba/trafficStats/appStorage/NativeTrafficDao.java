/*
 * Keeps per-source traffic entries in the table table_trafficstats_native and reads them back.
 * addTrafficStatsItem merges an entry into the row keyed by end time, traffic type and stats type:
 * it adds the bytes of any existing row, updates that row, and inserts a new row when none
 * matched. The list queries build different filters over the same rows, and all of them share one
 * cursor-to-entry mapping in queryItems. Methods that use the shared connection from
 * TrafficDatabase.getDatabase return false, null, an empty list or nothing when it is unavailable.
 * beginTransaction, setTransactionSuccessful and endTransaction wrap that connection's transaction
 * calls, so callers batching writes invoke them in that order around the adds.
 */
package com.baidu.tieba.trafficStats.appStorage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.CloseUtil;
import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.trafficStats.TrafficStatsApplication;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsEntry;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;

import java.util.ArrayList;

public class NativeTrafficDao {
    /**
     * Created on the first call to getInstance; volatile so other threads see the fully built
     * object.
     */
    private static volatile NativeTrafficDao instance;

    private NativeTrafficDao() {
    }

    /**
     * Creates the single instance on first call, and every later call returns that same object.
     */
    public static synchronized NativeTrafficDao getInstance() {
        if (instance == null) {
            synchronized (NativeTrafficDao.class) {
                if (instance == null) {
                    instance = new NativeTrafficDao();
                }
            }
        }
        return instance;
    }

    /**
     * Entry fields are stored under differently named columns: the source goes to vocationalType
     * and the app state to foreheadBackground. getItem and queryItems read them back with the same
     * mapping, so all three must change together.
     */
    private ContentValues toContentValues(TrafficStatsEntry item) {
        ContentValues values = new ContentValues();
        // The end time is part of the row key used by addTrafficStatsItem and getItem, and it is
        // what deleteExpiredItems compares against the cutoff.
        values.put("time", Long.valueOf(item.getEndTime()));
        values.put("trafficType", item.getType());
        values.put("vocationalType", item.getSource());
        values.put("netType", item.getNetType());
        values.put("upDown", item.getUpDown());
        values.put("foreheadBackground", item.getAppState());
        values.put("trafficSize", Long.valueOf(item.getBytes()));
        // Booleans are stored as 1 or 0 and read back with getInt before being passed to
        // setFinished and setUploaded.
        values.put("isFinished", Integer.valueOf(item.isFinished() ? 1 : 0));
        values.put("isUploaded", Integer.valueOf(item.isUploaded() ? 1 : 0));
        values.put("trafficUrl", item.getUrl());
        values.put("StatsType", Integer.valueOf(item.getSourceType()));
        return values;
    }

    /**
     * Returns true only when the entry passes TrafficStatsUtil.isValid and no exception occurs; a
     * null item, an invalid entry or a missing connection returns false without writing. The
     * caller's item is changed in place: its end time may be replaced and its bytes grow by any
     * stored total.
     */
    public boolean addTrafficStatsItem(TrafficStatsEntry item) {
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (item == null || db == null) {
            return false;
        }
        boolean isSuccess = false;
        try {
            if (TrafficStatsUtil.isValid(item)) {
                // For source types 4 and 1, an end time equal to the process creation time is
                // replaced by the saved "log_stat_traffic_time" if that is nonzero; for example,
                // creation time 1000 and saved time 900 make the entry merge into the row keyed by
                // 900.
                if (item.getSourceType() == 4 || item.getSourceType() == 1) {
                    if (item.getEndTime() == TrafficStatsApplication.getInst().processCreateTime) {
                        long lastSaveTime = SharedPrefHelper.getInstance().getLong("log_stat_traffic_time", 0);
                        if (lastSaveTime != 0) {
                            item.setEndTime(lastSaveTime);
                        }
                    }
                }
                // Merging by key: an existing row with 300 bytes and a new entry with 200 bytes
                // leave the row at 500, because the update below rewrites every column from the
                // summed item.
                TrafficStatsEntry tempItem = getItem(item.getEndTime(), item.getType(), item.getSourceType());
                if (tempItem != null) {
                    item.setBytes(item.getBytes() + tempItem.getBytes());
                }
                ContentValues values = toContentValues(item);
                // update returns the number of rows changed, so 0 means no row has this key yet
                // and a new one is inserted.
                if (db.update("table_trafficstats_native", values, "time = ? and trafficType = ? and StatsType = ?", new String[]{String.valueOf(item.getEndTime()), item.getType(), String.valueOf(item.getSourceType())}) == 0) {
                    db.insert("table_trafficstats_native", null, values);
                    // Only when a new key is inserted are all rows with an earlier time marked
                    // finished, so repeated adds to the current key leave older rows untouched.
                    ContentValues finishedValues = new ContentValues();
                    finishedValues.put("isFinished", 1);
                    db.update("table_trafficstats_native", finishedValues, "time < ?", new String[]{String.valueOf(item.getEndTime())});
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            // The item may already carry the changed time and summed bytes when this is reached,
            // yet false is returned.
            BdLog.e("TrafficStatsDao.addTrafficStatsItem failed");
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Returns the first row matching the three-part key, or null when there is no match, no
     * connection or an exception. Time, type and source type are taken from the arguments, not
     * from the row.
     */
    public TrafficStatsEntry getItem(long time, String type, int sourceType) {
        TrafficStatsEntry itemInfo = null;
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("table_trafficstats_native", null, "time = ? and trafficType = ? and StatsType = ?", new String[]{String.valueOf(time), type, String.valueOf(sourceType)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String source = cursor.getString(cursor.getColumnIndex("vocationalType"));
                String netType = cursor.getString(cursor.getColumnIndex("netType"));
                String upDown = cursor.getString(cursor.getColumnIndex("upDown"));
                String appState = cursor.getString(cursor.getColumnIndex("foreheadBackground"));
                String url = cursor.getString(cursor.getColumnIndex("trafficUrl"));
                long bytes = cursor.getLong(cursor.getColumnIndex("trafficSize"));
                int finished = cursor.getInt(cursor.getColumnIndex("isFinished"));
                int uploaded = cursor.getInt(cursor.getColumnIndex("isUploaded"));
                itemInfo = new TrafficStatsEntry(type, source, netType, upDown, appState, time, bytes, url, sourceType);
                itemInfo.setFinished(finished);
                itemInfo.setUploaded(uploaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemInfo = null;
        } finally {
            CloseUtil.closeCursor(cursor);
        }
        return itemInfo;
    }

    public ArrayList<TrafficStatsEntry> getItemsByStatsType(int statsType) {
        // A limit of -1 makes queryItems fall back to its default of 170 rows.
        return getItemsByStatsTypeLimited(statsType, -1);
    }

    public ArrayList<TrafficStatsEntry> getItemsByStatsTypeLimited(int statsType, int maxLimit) {
        // Keeps rows whose source is one of the six listed codes; getNonAppItemsBySizeAbove uses
        // the same list with not in, so for a given stats type the two queries split the rows
        // between them.
        String where = "time> 0 and vocationalType in (?, ?, ?, ?, ?, ?) and StatsType = ? ";
        String[] whereArgs = new String[]{"l", "s", "p", "d", "o", "i", String.valueOf(statsType)};
        return queryItems(where, whereArgs, maxLimit);
    }

    public ArrayList<TrafficStatsEntry> getItemsBySizeAbove(int statsType, int limit, int maxLimit) {
        // limit is a byte threshold compared strictly, so a limit of 0 returns every row with
        // positive size.
        String where = "time> 0 and trafficSize > ? and StatsType = ? ";
        String[] whereArgs = new String[]{String.valueOf(limit), String.valueOf(statsType)};
        return queryItems(where, whereArgs, maxLimit);
    }

    public ArrayList<TrafficStatsEntry> getNonAppItemsBySizeAbove(int statsType, int limit, int maxLimit) {
        String where = "time> 0 and vocationalType not in (?, ?, ?, ?, ?, ?) and StatsType = ? and trafficSize > ? ";
        // Arguments fill the placeholders by position, so the six codes, then stats type, then
        // size threshold must stay in this order.
        String[] whereArgs = new String[]{"l", "s", "p", "d", "o", "i", String.valueOf(statsType), String.valueOf(limit)};
        return queryItems(where, whereArgs, maxLimit);
    }

    public ArrayList<TrafficStatsEntry> getItemsByTypeAndSize(int statsType, int limit, int maxLimit) {
        // Only stats types 4 and 3 are accepted; any other value returns null instead of an empty
        // list, so callers must handle both.
        if (statsType != 4 && statsType != 3) {
            return null;
        }
        String where = "time> 0 and StatsType = ? and trafficSize > ? ";
        String[] whereArgs = new String[]{String.valueOf(statsType), String.valueOf(limit)};
        return queryItems(where, whereArgs, maxLimit);
    }

    /**
     * Runs one query on the table, newest rows first, and maps each row to an entry with the same
     * column mapping as toContentValues. It returns an empty list when there is no connection.
     */
    private ArrayList<TrafficStatsEntry> queryItems(String where, String[] whereArgs, int maxLimit) {
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        ArrayList<TrafficStatsEntry> items = new ArrayList<>();
        Cursor cursor = null;
        if (db != null) {
            try {
                // Zero or a negative limit becomes 170, so results are always capped.
                if (maxLimit <= 0) {
                    maxLimit = 170;
                }
                // The LIMIT clause rides in the orderBy string; maxLimit 50 yields "time DESC
                // LIMIT 0, 50".
                cursor = db.query("table_trafficstats_native", null, where, whereArgs, null, null, "time DESC LIMIT 0, " + maxLimit);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String type = cursor.getString(cursor.getColumnIndex("trafficType"));
                        String source = cursor.getString(cursor.getColumnIndex("vocationalType"));
                        String netType = cursor.getString(cursor.getColumnIndex("netType"));
                        String upDown = cursor.getString(cursor.getColumnIndex("upDown"));
                        String appState = cursor.getString(cursor.getColumnIndex("foreheadBackground"));
                        String url = cursor.getString(cursor.getColumnIndex("trafficUrl"));
                        long time = cursor.getLong(cursor.getColumnIndex("time"));
                        long bytes = cursor.getLong(cursor.getColumnIndex("trafficSize"));
                        int finished = cursor.getInt(cursor.getColumnIndex("isFinished"));
                        int uploaded = cursor.getInt(cursor.getColumnIndex("isUploaded"));
                        int sourceType = cursor.getInt(cursor.getColumnIndex("StatsType"));
                        TrafficStatsEntry itemInfo = new TrafficStatsEntry(type, source, netType, upDown, appState, time, bytes, url, sourceType);
                        itemInfo.setFinished(finished);
                        itemInfo.setUploaded(uploaded);
                        items.add(itemInfo);
                    }
                }
            } catch (Exception e) {
                // Rows read before the exception stay in the list, so a failure can return a
                // partial result.
                e.printStackTrace();
            } finally {
                CloseUtil.closeCursor(cursor);
            }
        }
        return items;
    }

    /**
     * Called by TrafficDbHelper.onCreate with the database being created rather than the shared
     * connection; IF NOT EXISTS makes a repeated call do nothing.
     */
    public void createTable(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS table_trafficstats_native( id INTEGER PRIMARY KEY AUTOINCREMENT, time LONG, StatsType INTEGER, trafficType INTEGER, trafficUrl TEXT, vocationalType TEXT, netType TEXT, upDown TEXT, foreheadBackground TEXT, trafficSize LONG, statsTimesCount INTEGER, isFinished INTEGER, isUploaded INTEGER, trafficStatsIntExt INTEGER, trafficStatsLongExt LONG, trafficStatsTextExt TEXT );");
        } catch (Exception e) {
            BdLog.e("create table wrong " + e.toString());
        }
    }

    public void deleteExpiredItems() {
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (db == null) {
            return;
        }
        // 604800000 ms is seven days; the time column holds milliseconds.
        long time = System.currentTimeMillis();
        long deleteTime = time - 604800000;
        try {
            // With now at 1,000,000,000 ms the cutoff is 395,200,000, and every row with an
            // earlier time is deleted.
            db.delete("table_trafficstats_native", "time < ?", new String[]{String.valueOf(deleteTime)});
        } catch (Exception e) {
            BdLog.e(e.toString());
        }
    }

    /**
     * Each transaction wrapper fetches the connection again; while it stays open getDatabase
     * returns the same object, so the three calls act on one transaction. Errors are only logged.
     */
    public void beginTransaction() {
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (Exception e) {
            BdLog.e("TrafficDao begin Transaction error:" + e.toString());
        }
    }

    public void endTransaction() {
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (db == null) {
            return;
        }
        try {
            // Commits if setTransactionSuccessful was called after beginTransaction, and otherwise
            // rolls the writes back.
            db.endTransaction();
        } catch (Exception e) {
            BdLog.e("TrafficDao end Transaction error:" + e.toString());
        }
    }

    public void setTransactionSuccessful() {
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        if (db == null) {
            return;
        }
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            BdLog.e("TrafficDao  setTransactionSuccessful error:" + e.toString());
        }
    }
}
