package com.baidu.tieba.trafficStats.appStorage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Test access to the traffic database: empties the tables and counts rows. */
public final class TrafficTables {
    /** Empties the three tables, the store's cache of their newest rows and the unsaved entries. */
    public static void clear() {
        com.baidu.tieba.trafficStats.appNative.TrafficStatsManager.getInstance().resetEntries();
        try {
            java.lang.reflect.Field cache = AppTrafficStatsStore.class.getDeclaredField("lastItemCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SQLiteDatabase db = TrafficDatabase.getDatabase();
        db.delete("table_trafficstats_app", null, null);
        db.delete("table_trafficstats_native", null, null);
        db.delete("table_trafficstats_holder", null, null);
    }

    public static long count(String table, String where, String... args) {
        try (Cursor c = TrafficDatabase.getDatabase().rawQuery("SELECT count(*) FROM " + table + (where == null ? "" : " WHERE " + where), args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    public static SQLiteDatabase db() {
        return TrafficDatabase.getDatabase();
    }
}
