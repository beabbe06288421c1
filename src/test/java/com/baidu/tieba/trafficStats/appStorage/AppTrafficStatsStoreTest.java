/*
 * Robolectric tests of how AppTrafficStatsStore.saveStats turns boot-counter snapshots into rows.
 * Snapshots of the same launch time (the "log_stat_traffic_time" setting) and the same boot time
 * merge into one row holding the growth since the first. A new launch or a new boot closes that
 * row and starts another. The store keeps a cache of its newest rows, so setUp clears it along
 * with the tables.
 */
package com.baidu.tieba.trafficStats.appStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppTrafficStatsStoreTest {
    private final AppTrafficStatsStore store = AppTrafficStatsStore.getInstance();

    @Before
    public void setUp() {
        TrafficTables.clear();
    }

    /** A launch snapshot as saveTraffic builds it: mobile, foreground. */
    private void save(long launchTime, long bootTime, long up, long down) {
        SharedPrefHelper.getInstance().putLong("log_stat_traffic_time", launchTime);
        TrafficStatsSnapshot s = new TrafficStatsSnapshot();
        s.mobileFrontUp = up;
        s.mobileFrontDown = down;
        s.bootUpBytes = up;
        s.bootDownBytes = down;
        s.bootTime = bootTime;
        store.saveStats(s, 1);
    }

    @Test
    public void snapshotsMergeWithinALaunchAndStartNewRowsOtherwise() {
        // The first save only sets the baselines 1000 and 5000. The second adds 1300 - 1000 = 300
        // and 5900 - 5000 = 900, and the repeated third adds nothing, so one row of 300 and 900
        // remains.
        save(1000, 500, 1000, 5000);
        save(1000, 505, 1300, 5900);
        save(1000, 505, 1300, 5900);
        ArrayList<TrafficStatsSnapshot> rows = store.getRecentItems(10);
        assertEquals(1, rows.size());
        assertEquals(300, rows.get(0).mobileFrontUp);
        assertEquals(900, rows.get(0).mobileFrontDown);

        // a new launch closes the row and starts one with the growth since the last baselines
        save(2000, 505, 1400, 6000);
        // a new boot closes that row and keeps the counters as read
        save(2000, 900, 50, 70);
        // Newest first: the first row's closed row is last, and the launch-2000 row holds 1400 -
        // 1300 = 100 and 6000 - 5900 = 100, while the boot-900 row keeps 50 and 70.
        rows = store.getRecentItems(10);
        assertEquals(3, rows.size());
        assertTrue(rows.get(2).finished);
        // The two newest rows may come back in either order, so each is checked by its finished
        // flag.
        for (TrafficStatsSnapshot row : rows.subList(0, 2)) {
            assertEquals(row.finished ? 100 : 50, row.mobileFrontUp);
            assertEquals(row.finished ? 100 : 70, row.mobileFrontDown);
        }
        assertFalse(rows.get(0).finished && rows.get(1).finished);
    }

    @Test
    public void launchWithoutTrafficIsSkippedAndTheNextLaunchIsStored() {
        save(1000, 500, 1000, 5000);
        save(1000, 500, 1300, 5900);
        // Same counters as the last save, so launch 2000 has no growth and gets no row.
        save(2000, 500, 1300, 5900);
        // Growth from the last baselines: 2300 - 1300 = 1000 up and 15900 - 5900 = 10000 down,
        // stored under launch 3000.
        save(3000, 500, 2300, 15900);
        ArrayList<TrafficStatsSnapshot> rows = store.getRecentItems(10);
        assertEquals(2, rows.size());
        assertEquals(3000, rows.get(0).time);
        assertEquals(1000, rows.get(0).mobileFrontUp);
        assertEquals(10000, rows.get(0).mobileFrontDown);
    }
}
