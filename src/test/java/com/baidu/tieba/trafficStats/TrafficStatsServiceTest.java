/*
 * Robolectric tests of TrafficStatsService. Each test starts the service through custom message
 * 2905001, builds it with Robolectric and reads back the shared preferences and traffic tables it
 * writes. The shadow of android.net.TrafficStats feeds the uid byte counters, so each test sets
 * the counters before a start command. The message bus, the preferences and the database are
 * process-wide and outlive a test, so setUp empties the tables and tests that count saves take
 * their own baseline first.
 */
package com.baidu.tieba.trafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.SocketMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.lib.util.NetWorkChangedMessage;
import com.baidu.tbadk.core.frameworkData.IntentConfig;
import com.baidu.tbadk.core.message.BackgroundSwitchMessage;
import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.Await;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsEntry;
import com.baidu.tieba.trafficStats.appStorage.NativeTrafficDao;
import com.baidu.tieba.trafficStats.appStorage.TrafficTables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTrafficShadow.class)
public class TrafficStatsServiceTest {
    private static final String SAVED = "log_stat_traffic_front_background";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Class.forName runs the static initializer of TrafficStatsServiceStatic; the start
        // message sent by startByMessage depends on that class having been loaded.
        Class.forName(TrafficStatsServiceStatic.class.getName());
        // Also clears the unsaved entries and the store's cache, so row counts start from zero in
        // each test.
        TrafficTables.clear();
    }

    /**
     * Robolectric only records a startService call, so the test takes that intent, checks that it
     * targets TrafficStatsService and then runs onCreate itself through the controller.
     */
    private ServiceController<TrafficStatsService> startByMessage() {
        MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2905001, new IntentConfig(app)));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(TrafficStatsService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(TrafficStatsService.class, intent).create();
    }

    /** Each save records the current app state into this setting, so a stale true marks no save. */
    private boolean savedSinceMark() {
        // The default of true means an unwritten setting reads as "no save". Writing true straight
        // afterwards re-arms the check, so each call reports only the triggers since the previous
        // call.
        boolean saved = !SharedPrefHelper.getInstance().getBoolean(SAVED, true);
        SharedPrefHelper.getInstance().putBoolean(SAVED, true);
        return saved;
    }

    @Test
    public void startSavesCountersAsSnapshotsAndPersistsEntries() {
        ServiceController<TrafficStatsService> service = startByMessage();
        // The launch time must be stored by onCreate, before any start command.
        assertTrue(SharedPrefHelper.getInstance().getLong("log_stat_traffic_time", 0) > 0);
        // Queues one unsaved entry of 700 bytes, which the first start command has to write to
        // table_trafficstats_native.
        com.baidu.tieba.trafficStats.appNative.TrafficStatsManager.getInstance().recordStats(2, 202, 700);

        // These values are what the shadowed getUidTxBytes and getUidRxBytes return on the next
        // read.
        UidTrafficShadow.txBytes = 1000;
        UidTrafficShadow.rxBytes = 5000;
        service.startCommand(0, 1);
        // Await.until polls until the rows exist, so the assertions do not depend on when the
        // writes finish.
        Await.until(() -> TrafficTables.count("table_trafficstats_app", "StatsType = 1") == 1
                && TrafficTables.count("table_trafficstats_native", "vocationalType = 's' and trafficSize = 700") == 2);
        assertEquals(1, TrafficTables.count("table_trafficstats_app", "StatsType = 0"));

        // the next start stores the growth since the first as the new counters
        UidTrafficShadow.txBytes = 1400;
        // Growth since the first start: up 1400 - 1000 = 400, down 5900 - 5000 = 900. The next two
        // checks expect exactly these values in the new StatsType 0 row.
        UidTrafficShadow.rxBytes = 5900;
        service.startCommand(0, 2);
        Await.until(() -> TrafficTables.count("table_trafficstats_app", "StatsType = 0 and (umbSize + uwbSize + umfSize + uwfSize) = 400") == 1);
        assertEquals(1, TrafficTables.count("table_trafficstats_app", "StatsType = 0 and (dmbSize + dwbSize + dmfSize + dwfSize) = 900"));
        // the persisted entries were reset, so nothing is added twice
        assertEquals(2, TrafficTables.count("table_trafficstats_native", "trafficSize = 700"));
        service.destroy();
    }

    @Test
    public void runningServiceSavesOnEachTriggerUntilDestroyed() {
        ServiceController<TrafficStatsService> service = startByMessage();
        // Takes the baseline, so the save made by starting the service is not counted.
        savedSinceMark();
        // A switch message carrying null must not save; true and false each save once.
        MessageManager.getInstance().dispatchResponsedMessage(new BackgroundSwitchMessage(null));
        assertFalse(savedSinceMark());
        MessageManager.getInstance().dispatchResponsedMessage(new BackgroundSwitchMessage(true));
        assertTrue(savedSinceMark());
        MessageManager.getInstance().dispatchResponsedMessage(new BackgroundSwitchMessage(false));
        assertTrue(savedSinceMark());

        // A network change with an error code set is ignored; only the one without an error saves.
        NetWorkChangedMessage failed = new NetWorkChangedMessage();
        failed.setError(1);
        MessageManager.getInstance().dispatchResponsedMessage(failed);
        assertFalse(savedSinceMark());
        MessageManager.getInstance().dispatchResponsedMessage(new NetWorkChangedMessage());
        assertTrue(savedSinceMark());

        // Registered receivers run on the main looper, so the broadcast is delivered only when the
        // looper is idled.
        app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(savedSinceMark());
        service.get().onLowMemory();
        assertTrue(savedSinceMark());

        // After destroy, none of the four triggers may save, so every listener and receiver has to
        // be removed in onDestroy.
        service.destroy();
        MessageManager.getInstance().dispatchResponsedMessage(new BackgroundSwitchMessage(true));
        MessageManager.getInstance().dispatchResponsedMessage(new NetWorkChangedMessage());
        app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(savedSinceMark());
    }

    @Test
    public void socketResponsesAreCountedWhileServiceRuns() {
        ServiceController<TrafficStatsService> service = startByMessage();
        final SocketResponsedMessage[] received = new SocketResponsedMessage[1];
        // Listens on the same command so the test can see what the counting step passes on.
        MessageListener<SocketResponsedMessage> listener = new MessageListener<SocketResponsedMessage>(303001) {
            @Override
            public void onMessage(SocketResponsedMessage message) {
                received[0] = message;
            }
        };
        MessageManager.getInstance().registerListener(listener);
        SocketResponsedMessage response = new SocketResponsedMessage(303001, 100, new SocketMessage(303001, 40));
        MessageManager.getInstance().dispatchResponsedMessage(response);
        // The listener gets the very object it was sent, so counting does not replace or drop the
        // response.
        assertSame(response, received[0]);

        service.destroy();
        // no longer counted once the service is gone
        MessageManager.getInstance().dispatchResponsedMessage(new SocketResponsedMessage(303001, 100, new SocketMessage(303001, 40)));
        MessageManager.getInstance().unRegisterListener(listener);

        // Writes the counted socket traffic to the table, so its rows can be read back.
        com.baidu.tieba.trafficStats.appNative.TrafficStatsManager.getInstance().persist();
        ArrayList<TrafficStatsEntry> cmdRows = NativeTrafficDao.getInstance().getNonAppItemsBySizeAbove(0, 0, 100);
        long down = 0;
        long up = 0;
        for (TrafficStatsEntry row : cmdRows) {
            assertEquals("303001", row.getSource());
            down += "d".equals(row.getUpDown()) ? row.getBytes() : 0;
            up += "u".equals(row.getUpDown()) ? row.getBytes() : 0;
        }
        // These totals match a single response, which shows that the response sent after destroy
        // added nothing.
        assertEquals(165, down);
        assertEquals(100, up);
        // The downloaded bytes also end up as one stored row of category 'l'.
        assertEquals(1, TrafficTables.count("table_trafficstats_native", "vocationalType = 'l' and upDown = 'd' and StatsType = 0 and trafficSize = 165"));
    }
}
