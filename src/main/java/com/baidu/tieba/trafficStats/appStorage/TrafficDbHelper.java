package com.baidu.tieba.trafficStats.appStorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.adp.lib.util.BdLog;

public class TrafficDbHelper extends SQLiteOpenHelper {
    public TrafficDbHelper(Context context) {
        // Opens trafficstats.db at schema version 20151111, whose number drives onUpgrade.
        super(context, "trafficstats.db", null, 20151111);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating the database builds the tables of all three stores in one pass.
        NativeTrafficDao.getInstance().createTable(db);
        AppTrafficStatsStore.getInstance().createTable(db);
        com.baidu.tieba.trafficStats.database.TrafficStatsDatabase.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When an older stored version is found, the native and app tables are dropped and rebuilt
        // empty through onCreate, so their stored traffic is discarded; a drop error is only
        // logged.
        try {
            db.execSQL("DROP TABLE table_trafficstats_native;");
            db.execSQL("DROP TABLE table_trafficstats_app;");
        } catch (Exception e) {
            BdLog.e("DROP TABLE wrong " + e.toString());
        }
        onCreate(db);
    }
}
