/*
 * Keeps one row of accumulated traffic per holder key and sums the rows of a category and stat
 * time back into one holder. SLOTS and slotsOf list the eight slots in the same order, so index i
 * ties the columns size and count of a slot to the i-th holder field in createTable, saveHolder
 * and queryHolder. Saving adds to what is stored; errors are logged and swallowed, and a failed
 * query returns null.
 */
package com.baidu.tieba.trafficStats.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.CloseUtil;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsDataHolder;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsSizeData;
import com.baidu.tieba.trafficStats.appStorage.TrafficDatabase;

/**
 * Stores the native manager's holders in "table_trafficstats_holder", one row per holder key, in
 * the same database and connection as the other two traffic tables. Each of the eight size slots
 * has a size and a count column.
 */
public class TrafficStatsDatabase extends TrafficDatabase {
    private static final String TABLE = "table_trafficstats_holder";
    private static final String[] SLOTS = {"Wuf", "Wub", "Wdf", "Wdb", "Muf", "Mub", "Mdf", "Mdb"};
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TrafficStatsDatabase instance;

    public static TrafficStatsDatabase getInstance() {
        if (instance == null) {
            synchronized (TrafficStatsDatabase.class) {
                if (instance == null) {
                    instance = new TrafficStatsDatabase();
                }
            }
        }
        return instance;
    }

    private static TrafficStatsSizeData[] slotsOf(TrafficStatsDataHolder holder) {
        return new TrafficStatsSizeData[]{holder.sizeWuf, holder.sizeWub, holder.sizeWdf, holder.sizeWdb,
                holder.sizeMuf, holder.sizeMub, holder.sizeMdf, holder.sizeMdb};
    }

    public void createTable(SQLiteDatabase db) {
        // Columns are holderKey as primary key, category, time, url, cmd and lastCallTime, then
        // sixteen slot columns such as sizeWuf LONG and countWuf INTEGER; IF NOT EXISTS leaves an
        // existing table as it is.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE
                + "( holderKey TEXT PRIMARY KEY, category TEXT, time LONG, url TEXT, cmd TEXT, lastCallTime LONG");
        for (String slot : SLOTS) {
            sql.append(", size").append(slot).append(" LONG, count").append(slot).append(" INTEGER");
        }
        try {
            db.execSQL(sql.append(" );").toString());
        } catch (Exception e) {
            BdLog.e("create table wrong " + e.toString());
        }
    }

    /**
     * Adds the holder's slots to the stored row of the same key, or inserts the holder as a new
     * row.
     */
    public void saveHolder(TrafficStatsDataHolder holder) {
        SQLiteDatabase db = getDatabase();
        // Without a database or a key there is no row to match, so nothing is saved.
        if (db == null || holder == null || holder.key == null) {
            return;
        }
        TrafficStatsSizeData[] sizes = slotsOf(holder);
        ContentValues values = new ContentValues();
        values.put("holderKey", holder.key);
        values.put("category", holder.category);
        values.put("time", holder.time);
        values.put("url", holder.url);
        values.put("cmd", holder.cmd);
        values.put("lastCallTime", holder.lastCallTime);
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, null, "holderKey = ?", new String[]{holder.key}, null, null, null);
            boolean stored = cursor.moveToFirst();
            for (int i = 0; i < SLOTS.length; i++) {
                // A null slot counts as zero. Example: a stored sizeMdf 300 and countMdf 2 plus a
                // holder's 200 and 1 are written as 500 and 3.
                long size = sizes[i] == null ? 0 : sizes[i].size;
                int count = sizes[i] == null ? 0 : sizes[i].count;
                if (stored) {
                    size += cursor.getLong(cursor.getColumnIndex("size" + SLOTS[i]));
                    count += cursor.getInt(cursor.getColumnIndex("count" + SLOTS[i]));
                }
                values.put("size" + SLOTS[i], size);
                values.put("count" + SLOTS[i], count);
            }
            // The non-slot columns, lastCallTime among them, are overwritten with the holder's
            // values; only the slot columns accumulate.
            if (stored) {
                db.update(TABLE, values, "holderKey = ?", new String[]{holder.key});
            } else {
                db.insert(TABLE, null, values);
            }
        } catch (Exception e) {
            BdLog.e("TrafficStatsDatabase.saveHolder failed " + e.toString());
        } finally {
            CloseUtil.closeCursor(cursor);
        }
    }

    /**
     * One holder with the sums of the category's rows for that stat time, or null when there is
     * none.
     */
    public TrafficStatsDataHolder queryHolder(String category, long time) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return null;
        }
        // Column 0 counts the matching rows, then each slot adds its size sum and its count sum.
        StringBuilder columns = new StringBuilder("count(*)");
        for (String slot : SLOTS) {
            columns.append(", sum(size").append(slot).append("), sum(count").append(slot).append(")");
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + columns + " FROM " + TABLE + " WHERE category = ? AND time = ?",
                    new String[]{category, String.valueOf(time)});
            // An aggregate query yields one row even when nothing matches, so the count, not
            // moveToFirst, tells an empty result apart.
            if (!cursor.moveToFirst() || cursor.getInt(0) == 0) {
                return null;
            }
            // The key joins time and category, so time 7 and category "a" give "7-a".
            TrafficStatsDataHolder holder = new TrafficStatsDataHolder(time + "-" + category);
            holder.category = category;
            holder.time = time;
            // The sums go into the new holder's own slot objects, which must be non-null after
            // construction.
            TrafficStatsSizeData[] sizes = slotsOf(holder);
            for (int i = 0; i < SLOTS.length; i++) {
                // Slot i reads columns 1 + 2i and 2 + 2i; for Mdf, i = 6, these are 13 and 14.
                sizes[i].size = cursor.getLong(1 + 2 * i);
                sizes[i].count = cursor.getInt(2 + 2 * i);
            }
            return holder;
        } catch (Exception e) {
            BdLog.e("TrafficStatsDatabase.queryHolder failed " + e.toString());
            return null;
        } finally {
            CloseUtil.closeCursor(cursor);
        }
    }

    /**
     * These three wrap SQLiteDatabase transactions: begin, mark success, then end, and
     * endTransaction commits only if setTransactionSuccessful came first; with no database each
     * does nothing.
     */
    public void beginTransaction() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.endTransaction();
        }
    }
}
