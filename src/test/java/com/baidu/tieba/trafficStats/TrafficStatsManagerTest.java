/*
 * Tests the traffic stats manager in three parts. Its timer starts the stats service once right
 * away and then every five minutes on the main looper. A low-memory callback writes the in-memory
 * traffic holders to the holder table and drops them. saveTraffic deletes week-old app and native
 * rows only when the stored last-delete time allows it. setUp loads the service Static class and
 * empties the tables before each test.
 */
package com.baidu.tieba.trafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.Await;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsNativeManager;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;
import com.baidu.tieba.trafficStats.appStorage.TrafficTables;
import com.baidu.tieba.trafficStats.database.TrafficStatsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatsManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Class.forName(TrafficStatsServiceStatic.class.getName());
        TrafficTables.clear();
    }

    @Test
    public void mainProcessTimerStartsServiceAtOnceAndEveryFiveMinutes() {
        TrafficStatsManager manager = new TrafficStatsManager(app);
        // Idling runs the start posted at construction, and exactly one service start is queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedService());
        // After 299 000 ms nothing more has started; one more second reaches 300 000 ms, five
        // minutes, and the next start appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299000));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(shadowOf(app).getNextStartedService());
        // Removing the runnable stops the repeating timer so it cannot outlive the test.
        manager.mHandler.removeCallbacks(manager.mRunnable);
    }

    @Test
    public void lowMemoryFlushesHoldersThenFreesThem() {
        // Records 4096 bytes under category s; the holder's key is today's stat time, a dash and
        // the category.
        TrafficStatsNativeManager.getInstance().recordTraffic("s", null, null, 0, 4096);
        long today = TrafficStatsUtil.getStatTime(0);
        assertNotNull(TrafficStatsNativeManager.getInstance().getHolder(today + "-s"));
        // onLowMemory must take the holder out of memory and leave exactly one row for s and
        // today, which the database can read back.
        app.onLowMemory();
        assertNull(TrafficStatsNativeManager.getInstance().getHolder(today + "-s"));
        assertEquals(1, TrafficTables.count("table_trafficstats_holder", "category = 's' and time = ?", String.valueOf(today)));
        assertNotNull(TrafficStatsDatabase.getInstance().queryHolder("s", today));
    }

    @Test
    public void saveDeletesWeekOldRowsAtMostOnceADay() {
        // Eight days back, past the one-week cutoff; StatsType 5 marks these planted rows.
        long old = System.currentTimeMillis() - 8 * 86400000L;
        ContentValues row = new ContentValues();
        row.put("time", old);
        row.put("StatsType", 5);
        TrafficTables.db().insert("table_trafficstats_app", null, row);
        TrafficTables.db().insert("table_trafficstats_native", null, row);

        // Last delete one hour ago: saveTraffic still writes a new app row (StatsType 1 appears),
        // but the old native row is kept.
        SharedPrefHelper.getInstance().putLong("traffic_last_delete_old_data_time", System.currentTimeMillis() - 3600000L);
        TrafficStatsManager.getInstance().saveTraffic();
        Await.until(() -> TrafficTables.count("table_trafficstats_app", "StatsType = 1") > 0);
        assertEquals(1, TrafficTables.count("table_trafficstats_native", "StatsType = 5"));

        // With the stored time at zero the clean-up runs and removes the old rows from both
        // tables.
        SharedPrefHelper.getInstance().putLong("traffic_last_delete_old_data_time", 0);
        TrafficStatsManager.getInstance().saveTraffic();
        Await.until(() -> TrafficTables.count("table_trafficstats_native", "StatsType = 5") == 0);
        assertEquals(0, TrafficTables.count("table_trafficstats_app", "StatsType = 5"));
    }
}
