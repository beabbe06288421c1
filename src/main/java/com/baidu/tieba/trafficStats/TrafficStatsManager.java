/*
 * Splits the app's traffic into wifi or mobile and foreground or background buckets, and saves it
 * off the calling thread. A lazily created singleton reads the network and foreground state and
 * mirrors both into shared preferences. Each saveTraffic call reads the uid's tx and rx byte
 * counts, files them under the state captured at the previous reset, and then reads the state
 * again. Saves run one by one on a serial executor, which also flushes the native-side manager and
 * deletes expired rows once a day. getWeeklyTraffic sums stored type-zero items into seven day
 * slots.
 */
package com.baidu.tieba.trafficStats;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.asyncTask.BdAsyncTaskParallel;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.NetworkStateUtil;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.compatible.CompatibleUtile;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsNativeManager;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsSnapshot;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;
import com.baidu.tieba.trafficStats.appStorage.AppTrafficStatsStore;
import com.baidu.tieba.trafficStats.appStorage.NativeTrafficDao;

import java.util.ArrayList;

public class TrafficStatsManager {

    private static volatile TrafficStatsManager instance;

    private boolean isWifi = false;
    private boolean isFrontend = false;

    /**
     * 5 * 60 * 1000 = 300000 ms, the delay TrafficStatsTimer waits between its runs.
     */
    final int saveInterval = 5 * 60 * 1000;
    /**
     * Created only in the main process; it stays null in other processes.
     */
    Handler mHandler = null;
    Runnable mRunnable = null;

    /**
     * A serial executor, so SaveTrafficTask instances run one at a time in the order they were
     * queued.
     */
    private BdAsyncTaskParallel taskExecutor = null;

    public TrafficStatsManager(Context context) {
        // Captures the starting network and foreground state, which the first saveTraffic call
        // will use to pick its bucket.
        reset();
        taskExecutor = new BdAsyncTaskParallel(BdAsyncTaskParallel.BdAsyncTaskParallelType.SERIAL, BdUniqueId.gen());
        mRunnable = new TrafficStatsTimer(this);
        boolean isMainProcess = TbadkCoreApplication.getInst().isMainProcess(false);
        if (isMainProcess) {
            // The Handler binds to the calling thread's looper; the post runs the timer soon
            // after, and the timer then reschedules itself.
            mHandler = new Handler();
            mHandler.post(mRunnable);
        }
    }

    public static TrafficStatsManager getInstance() {
        // Double-checked locking; because instance is volatile, other threads see a fully built
        // manager.
        if (instance == null) {
            synchronized(TrafficStatsManager.class) {
                if (instance == null) {
                    instance = new TrafficStatsManager(TbadkCoreApplication.getInst().getContext());
                }
            }
        }
        return instance;
    }

    private void reset() {
        // Writes the current state to the fields and to shared preferences; isWifiNetwork and
        // isFrontendRunning read the preferences back, using these fields as defaults.
        this.isWifi = NetworkStateUtil.isWifiNet();
        SharedPrefHelper.getInstance().putBoolean("log_stat_traffic_network_type", isWifi);
        this.isFrontend = TbadkCoreApplication.getInst().isRunInFrontend();
        SharedPrefHelper.getInstance().putBoolean("log_stat_traffic_front_background", isFrontend);
    }

    public boolean isWifiNetwork() {
        return SharedPrefHelper.getInstance().getBoolean("log_stat_traffic_network_type", isWifi);
    }

    public boolean isFrontendRunning() {
        return SharedPrefHelper.getInstance().getBoolean("log_stat_traffic_front_background", isFrontend);
    }

    public void saveTraffic() {
        int uid = android.os.Process.myUid();
        long upBytes = CompatibleUtile.getInstance().getUidTxBytes(uid);
        long downBytes = CompatibleUtile.getInstance().getUidRxBytes(uid);
        long now = getBootTime();
        TrafficStatsSnapshot snapshot = new TrafficStatsSnapshot();
        // Only the pair of fields for the bucket chosen by the state from the last reset is set,
        // and the other six bucket fields are not touched. For example, with isWifi true and
        // isFrontend false, only wifiBackUp and wifiBackDown get the counts.
        if (this.isWifi) {
            if (this.isFrontend) {
                snapshot.wifiFrontUp = upBytes;
                snapshot.wifiFrontDown = downBytes;
            } else {
                snapshot.wifiBackUp = upBytes;
                snapshot.wifiBackDown = downBytes;
            }
        } else {
            if (this.isFrontend) {
                snapshot.mobileFrontUp = upBytes;
                snapshot.mobileFrontDown = downBytes;
            } else {
                snapshot.mobileBackUp = upBytes;
                snapshot.mobileBackDown = downBytes;
            }
        }
        // The same counts are also stored next to the boot time, whatever the bucket.
        snapshot.bootTime = now;
        snapshot.bootUpBytes = upBytes;
        snapshot.bootDownBytes = downBytes;
        // The write happens on the serial executor, and the caller does not wait for it.
        SaveTrafficTask task = new SaveTrafficTask(snapshot);
        task.setParallel(taskExecutor);
        task.setPriority(4);
        task.execute();
        // Runs after the task is queued, so the next save is bucketed by the state seen now.
        reset();
        BdLog.i("\n saveTraffic");
    }

    public ArrayList<TrafficStatsSnapshot> getWeeklyTraffic() {
        ArrayList<TrafficStatsSnapshot> dailyTrafficList =
                        AppTrafficStatsStore.getInstance().getItemsOfTypeZero();
        ArrayList<TrafficStatsSnapshot> weekTrafficList = new ArrayList<TrafficStatsSnapshot>();
        // There are always seven slots, even when nothing is stored. Slot i covers the half-open
        // range from getDayStartMillis(i) up to getDayStartMillis(i - 1), so slot 0 ends at
        // getDayStartMillis(-1).
        for (int i = 0; i < 7; i++) {
            TrafficStatsSnapshot snapshot = new TrafficStatsSnapshot();
            long from = TrafficStatsUtil.getDayStartMillis(i);
            long to = TrafficStatsUtil.getDayStartMillis(i - 1);
            // Each slot is stamped with its start time, and the eight bucket fields of the
            // matching items are summed into it.
            snapshot.time = from;
            for (TrafficStatsSnapshot data : dailyTrafficList) {
                if (data.time < to && data.time >= from) {
                    snapshot.wifiFrontUp += data.wifiFrontUp;
                    snapshot.wifiBackUp += data.wifiBackUp;
                    snapshot.mobileFrontUp += data.mobileFrontUp;
                    snapshot.mobileBackUp += data.mobileBackUp;
                    snapshot.wifiFrontDown += data.wifiFrontDown;
                    snapshot.wifiBackDown += data.wifiBackDown;
                    snapshot.mobileFrontDown += data.mobileFrontDown;
                    snapshot.mobileBackDown += data.mobileBackDown;
                }
            }
            weekTrafficList.add(snapshot);
        }
        return weekTrafficList;
    }

    // True at most once a day; records the time of the check that returned true
    private boolean isNeedDeleteOldData() {
        boolean isNeed = false;
        // If no time is stored, the default of 0 makes the first check return true.
        long lastTime = SharedPrefHelper.getInstance().getLong("traffic_last_delete_old_data_time", 0);
        long now = System.currentTimeMillis();
        // 86400000 ms is 24 hours, and the test is a strict greater-than, so a check exactly one
        // day after the last delete still returns false.
        if (((now - lastTime) > 86400000l)) {
            isNeed = true;
            SharedPrefHelper.getInstance().putLong("traffic_last_delete_old_data_time", now);
        }
        return isNeed;
    }

    /**
     * Frees the traffic records held in memory without losing them: the native manager's holders
     * are written to the database first, then dropped.
     */
    public void trimMemory() {
        TrafficStatsNativeManager.getInstance().flushToDatabase();
        TrafficStatsNativeManager.getInstance().clearHolders();
    }

    public ArrayList<TrafficStatsSnapshot> getTrafficRecords(int itemNum) {
        return AppTrafficStatsStore.getInstance().getRecentItems(itemNum);
    }

    // Boot time in seconds since the epoch
    public long getBootTime() {
        // Wall-clock time minus the time since boot gives the boot instant in milliseconds, which
        // is then divided by 1000. The result moves if the wall clock is changed.
        return (System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime()) / 1000L;
    }

    /**
     * Holds one snapshot and writes it out on the executor's thread.
     */
    private class SaveTrafficTask extends BdAsyncTask<Object, Object, Object> {

        private TrafficStatsSnapshot stats = null;

        public SaveTrafficTask(TrafficStatsSnapshot snap) {
            stats = snap;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The same snapshot is saved under type 0 and type 1; getWeeklyTraffic reads back the
            // type-zero items.
            AppTrafficStatsStore.getInstance().saveStats(stats, 0);
            AppTrafficStatsStore.getInstance().saveStats(stats, 1);
            // The appNative manager of the same name persists its entries before they are reset.
            com.baidu.tieba.trafficStats.appNative.TrafficStatsManager.getInstance().persist();
            com.baidu.tieba.trafficStats.appNative.TrafficStatsManager.getInstance().resetEntries();
            // At most once a day, expired rows are also deleted from both the app store and the
            // native traffic table.
            if (isNeedDeleteOldData()) {
                AppTrafficStatsStore.getInstance().deleteExpiredItems();
                NativeTrafficDao.getInstance().deleteExpiredItems();
                BdLog.i("isNeedDeleteOldData");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }
    }

}
