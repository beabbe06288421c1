/*
 * Robolectric tests of TrafficStatsNativeManager, which keeps traffic holders keyed by a time
 * prefix and a category. Traffic reaches it through custom message 2905002, through the
 * ITrafficStatsNativeManager host calls and through merges. The tests read it back from the
 * holders, from total queries on the message bus and from TrafficStatsDatabase. The last two tests
 * cover the hand-off between processes: a non-main process sends its holders and entries as JSON
 * in a "traffic_main_process" broadcast, and the main process merges only payloads from its own
 * package. Singletons are shared across tests, so setUp clears them, and renew rebuilds them the
 * way a fresh process would.
 */
package com.baidu.tieba.trafficStats.appNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.util.SparseArray;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.trafficStats.ITrafficStatsNativeManager;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.traffic.TrafficMessageKeys;
import com.baidu.tieba.trafficStats.TrafficStatsServiceStatic;
import com.baidu.tieba.trafficStats.appStorage.TrafficTables;
import com.baidu.tieba.trafficStats.database.TrafficStatsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatsNativeManagerTest {
    private Application app;
    private TrafficStatsNativeManager manager;
    /**
     * Holder keys begin with this value, as in today + "-p" below.
     */
    private final long today = TrafficStatsUtil.getStatTime(0);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loads the class so that its static initializer runs.
        Class.forName(TrafficStatsNativeStatic.class.getName());
        manager = TrafficStatsNativeManager.getInstance();
        // Host calls made through ITrafficStatsNativeManager.getInstance() then reach the same
        // object the tests inspect.
        ITrafficStatsNativeManager.setInstance(manager);
        manager.clearHolders();
        TrafficTables.clear();
    }

    /**
     * Nulls the private static field named instance, so the next getInstance call constructs a new
     * object and its constructor runs again. A missing field fails the test instead of silently
     * reusing the old object.
     */
    private static <T> T renew(Class<T> type, java.util.function.Supplier<T> getInstance) {
        try {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return getInstance.get();
    }

    /**
     * The size goes in as a string in a SparseArray keyed by TrafficMessageKeys, as the message
     * handler reads it.
     */
    private static void sendSize(String category, String direction, String size) {
        SparseArray<String> data = new SparseArray<>();
        data.put(TrafficMessageKeys.KEY_CATEGORY, category);
        data.put(TrafficMessageKeys.KEY_DIRECTION, direction);
        data.put(TrafficMessageKeys.KEY_SIZE, size);
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2905002, data));
    }

    /**
     * Some listener on cmd has to fill total[0]; if none does, unboxing the null element throws a
     * NullPointerException and the test fails.
     */
    private static long query(int cmd) {
        Long[] total = new Long[1];
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(cmd, total));
        return total[0];
    }

    /**
     * Sums the four slots the tests treat as downloaded bytes, regardless of network and
     * foreground or background.
     */
    private static long downloads(TrafficStatsDataHolder h) {
        return h.sizeWdf.size + h.sizeWdb.size + h.sizeMdf.size + h.sizeMdb.size;
    }

    @Test
    public void sizeMessagesFillHoldersAndTotalsAnswerQueries() throws Exception {
        Class.forName(TrafficStatsServiceStatic.class.getName());
        // Totals are taken as baselines because earlier tests may already have added to them.
        long image = query(2001613);
        long longTotal = query(2001614);
        sendSize("p", "d", "300");
        sendSize("p", "u", "20");
        sendSize("l", "d", "1000");
        // An unknown direction is dropped: the image total grows by 300 + 20 = 320, not by 1319,
        // and the "p" holder counts two records.
        sendSize("p", "x", "999");
        assertEquals(image + 320, query(2001613));
        assertEquals(longTotal + 1000, query(2001614));
        TrafficStatsDataHolder holder = manager.getHolder(today + "-p");
        assertEquals(300, downloads(holder));
        assertEquals(2, holder.sizeWuf.count + holder.sizeWub.count + holder.sizeMuf.count + holder.sizeMub.count
                + holder.sizeWdf.count + holder.sizeWdb.count + holder.sizeMdf.count + holder.sizeMdb.count);
    }

    @Test
    public void hostCallsRecordFlushAndAlert() {
        ITrafficStatsNativeManager host = ITrafficStatsNativeManager.getInstance();
        // 6 * 1048576 = 6291456 bytes of uid traffic. The holder of category "l" is checked after
        // the flushes below.
        host.recordUid(10001, 10, 6 * 1048576L);
        // A category is chosen by content type. image/png goes to the "p" holder;
        // application/downloadfile and text/html go to "d" and "s" holders keyed by the hash code
        // of the URL.
        host.recordCategory("image/png", 5, 50, "http://127.0.0.1/a.png");
        host.recordCategory("application/downloadfile", 0, 70, "http://127.0.0.1/f.apk");
        host.recordCategory("text/html", 1, 30, "http://127.0.0.1/page");
        assertEquals(50, downloads(manager.getHolder(today + "-p")));
        assertEquals(70, downloads(manager.getHolder(today + "-d-" + "http://127.0.0.1/f.apk".hashCode())));
        assertEquals(30, downloads(manager.getHolder(today + "-s-" + "http://127.0.0.1/page".hashCode())));

        // Two flushes without clearing store 2 * 6291456 = 12582912 bytes for "l" today. No row
        // exists for the day before.
        host.flushToDatabase();
        host.flushToDatabase();
        // each flush adds the holders to the stored rows
        assertEquals(2 * 6 * 1048576L, downloads(TrafficStatsDatabase.getInstance().queryHolder("l", today)));
        assertNull(TrafficStatsDatabase.getInstance().queryHolder("l", today - 86400000L));

        host.clearHolders();
        assertNull(manager.getHolder(today + "-p"));

        // Clearing the log leaves only the lines written by the two alert checks.
        ShadowLog.clear();
        host.checkLongAlert();
        host.checkShortAlert();
        String log = ShadowLog.getLogs().toString();
        // The long check logs a mobile slot exactly when the network is not Wi-Fi. The short check
        // logs neither mobile slot here.
        boolean mobile = log.contains("LongMdf") || log.contains("LongMdb");
        assertEquals(!com.baidu.tieba.trafficStats.TrafficStatsManager.getInstance().isWifiNetwork(), mobile);
        assertTrue(!log.contains("shortMdf") && !log.contains("shortMdb"));
    }

    @Test
    public void mergeAddsValidHoldersAndSkipsInvalidOnes() {
        // Starts an existing "s" holder at 100 bytes, so the merge has something to add to.
        manager.recordTraffic("s", null, null, 0, 100);
        HashMap<String, TrafficStatsDataHolder> incoming = new HashMap<>();
        TrafficStatsDataHolder same = new TrafficStatsDataHolder("s", null, null, "m", "b", 0, 40);
        incoming.put(same.key, same);
        TrafficStatsDataHolder other = new TrafficStatsDataHolder("p", null, null, "w", "f", 0, 7);
        incoming.put(other.key, other);
        // Built from a key alone, this holder has no time prefix, and the merge must not add it.
        TrafficStatsDataHolder noTime = new TrafficStatsDataHolder("old-x");
        incoming.put(noTime.key, noTime);
        manager.mergeHolders(incoming);
        // 100 existing + 40 merged = 140. The "p" holder is new and is added as it is.
        assertEquals(140, downloads(manager.getHolder(today + "-s")));
        assertEquals(7, downloads(manager.getHolder(today + "-p")));
        assertNull(manager.getHolder("old-x"));
    }

    @Test
    public void otherProcessHandsHoldersAndEntriesToMainProcess() {
        // the managers of this application, as a new process builds them
        manager = renew(TrafficStatsNativeManager.class, TrafficStatsNativeManager::getInstance);
        ITrafficStatsNativeManager.setInstance(manager);
        // The entries of TrafficStatsManager travel in the same hand-off, so it is renewed as
        // well.
        TrafficStatsManager entries = renew(TrafficStatsManager.class, TrafficStatsManager::getInstance);
        // The key of the entry that recordStats(3, 202, ...) updates, so it can be looked up after
        // each step.
        String key = TrafficStatsUtil.buildRecordKey(new TrafficStatsData(3, 202, 1));
        manager.recordTraffic("s", null, null, 0, 500);
        entries.recordStats(3, 202, 800);

        // The stub's isMainProcess compares the process name with the package name, so this suffix
        // makes the app act as a non-main process.
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        // On this broadcast the non-main process sends what it holds to the main process. The JSON
        // containing "holders" identifies the holders payload; the other one carries the entries.
        app.sendBroadcast(new Intent(TbConfig.getBroadcastActionOtherProcessSwitchFrontBackground()));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent holdersIntent = null;
        Intent entriesIntent = null;
        for (Intent intent : sent) {
            if ("traffic_main_process".equals(intent.getAction())) {
                if (intent.getStringExtra("traffic_native_memory").contains("\"holders\"")) {
                    holdersIntent = intent;
                } else {
                    entriesIntent = intent;
                }
            }
        }
        // both go to this application only
        assertEquals(app.getPackageName(), holdersIntent.getPackage());
        assertEquals(app.getPackageName(), entriesIntent.getPackage());
        // Once sent, the holder is gone and the entry is zero in this process, so the same traffic
        // cannot be sent or stored twice.
        assertNull(manager.getHolder(today + "-s"));
        assertEquals(0, entries.getEntry(key).getBytes());

        ShadowApplication.setProcessName(app.getPackageName());
        // Back as the main process, the captured intents are delivered again and their contents
        // are merged: 500 holder bytes and 800 entry bytes.
        app.sendBroadcast(holdersIntent);
        app.sendBroadcast(entriesIntent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, downloads(manager.getHolder(today + "-s")));
        assertEquals(800, entries.getEntry(key).getBytes());

        // the action without a payload changes nothing
        app.sendBroadcast(new Intent("traffic_main_process").setPackage(app.getPackageName()));
        // 500 still, so a broadcast with no extra leaves the holders unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, downloads(manager.getHolder(today + "-s")));
    }

    @Test
    public void mainProcessTakesNoTrafficFromOtherApps() throws Exception {
        // from API 33 the receivers are not exported
        renew(TrafficStatsNativeManager.class, TrafficStatsNativeManager::getInstance);
        // Renewing the managers registers their receivers again, so their flags can be checked.
        renew(TrafficStatsManager.class, TrafficStatsManager::getInstance);
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("traffic_main_process")) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }

        // below API 33 another app's payload is not merged
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field read by the whole process, so the finally block restores it
        // even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // Removes the receivers registered under the real SDK level, so only the ones built
            // under 28 receive the broadcasts.
            shadowOf(app).clearRegisteredReceivers();
            manager = renew(TrafficStatsNativeManager.class, TrafficStatsNativeManager::getInstance);
            TrafficStatsManager entries = renew(TrafficStatsManager.class, TrafficStatsManager::getInstance);
            // Separate instances build payloads in the same JSON form a non-main process sends,
            // with 500 holder bytes and 800 entry bytes.
            TrafficStatsNativeManager holders = new TrafficStatsNativeManager();
            holders.addHolder(new TrafficStatsDataHolder("s", null, null, "m", "f", 0, 500));
            TrafficStatsManager records = new TrafficStatsManager();
            TrafficStatsEntry entry = new TrafficStatsEntry(new TrafficStatsData(3, 202, 800));
            records.addEntry(entry);
            PackageInfo otherApp = new PackageInfo();
            otherApp.packageName = "org.example.other";
            otherApp.applicationInfo = new ApplicationInfo();
            otherApp.applicationInfo.packageName = otherApp.packageName;
            // Installs a second package so that a context of it can exist; its broadcasts then
            // come from another app.
            shadowOf(app.getPackageManager()).installPackage(otherApp);
            Context other = app.createPackageContext(otherApp.packageName, 0);
            other.sendBroadcast(new Intent("traffic_main_process").putExtra("traffic_native_memory", OrmObject.jsonStrWithObject(holders)));
            other.sendBroadcast(new Intent("traffic_main_process").putExtra("traffic_native_memory", OrmObject.jsonStrWithObject(records)));
            // After delivery, neither the holder nor the entry exists, so nothing from the other
            // package was merged.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(manager.getHolder(today + "-s"));
            assertNull(entries.getEntry(entry.getType()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
