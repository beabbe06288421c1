/*
 * Holds one writable connection to trafficstats.db shared by the storage classes; getDatabase
 * reopens it through TrafficDbHelper when it is missing or closed, and returns null when opening
 * fails.
 */
package com.baidu.tieba.trafficStats.appStorage;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.base.BdBaseApplication;

public class TrafficDatabase {
    private static volatile SQLiteDatabase database = null;

    protected static synchronized SQLiteDatabase getDatabase() {
        try {
            if (database != null && database.isOpen()) {
                return database;
            }
            database = new TrafficDbHelper(BdBaseApplication.getInst().getApp()).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            database = null;
        }
        return database;
    }
}
