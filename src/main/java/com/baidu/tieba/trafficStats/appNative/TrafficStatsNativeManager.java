/*
 * Collects the app's traffic in memory and passes it on to the database and the main process.
 * recordTraffic, reached directly or through recordUid and recordCategory, turns each measurement
 * into a keyed TrafficStatsDataHolder, merges it into the holders map and adds it to per-category
 * running totals. Two framework listeners answer queries for the image total and the "l" total. In
 * a non-main process, a front/background broadcast serializes the singleton to JSON, sends it to
 * the main process and clears the holders. The main process parses the JSON and merges those
 * holders into its own map. flushToDatabase writes the map in a single transaction, and
 * checkLongAlert and checkShortAlert compare the stored sizes against configured limits.
 */
package com.baidu.tieba.trafficStats.appNative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.stats.BdStatisticsManager;
import com.baidu.adp.lib.stats.switchs.StatSwitchManager;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.trafficStats.ITrafficStatsNativeManager;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tieba.trafficStats.TrafficStatsManager;
import com.baidu.tieba.trafficStats.database.TrafficStatsDatabase;

import java.util.HashMap;
import java.util.Map;

public class TrafficStatsNativeManager extends ITrafficStatsNativeManager {
    static final String TRAFFIC_PERMISSION = "com.baidu.tieba.pluginall.permission.TRAFFIC_STATS";
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes sure that other
     * threads see a fully built manager.
     */
    private static volatile TrafficStatsNativeManager instance = null;
    /**
     * Keyed by TrafficStatsDataHolder.key. Every access goes through a synchronized method of this
     * object, except getHolderMap.
     */
    private final HashMap<String, TrafficStatsDataHolder> holders = new HashMap<>();
    /**
     * Running totals of upload and download bytes per category ("l", "s", "p"). They are changed
     * only inside the synchronized recordTraffic, read by the listeners without a lock, and
     * clearHolders leaves them untouched.
     */
    protected volatile long longUploadBytes = 0;
    protected volatile long longDownloadBytes = 0;
    protected volatile long shortUploadBytes = 0;
    protected volatile long shortDownloadBytes = 0;
    protected volatile long imageUploadBytes = 0;
    protected volatile long imageDownloadBytes = 0;

    /**
     * Registers no receivers or listeners, unlike the constructor taking a Context.
     */
    public TrafficStatsNativeManager() {
    }

    public TrafficStatsNativeManager(Context context) {
        FrontBackgroundReceiver frontBackgroundReceiver = new FrontBackgroundReceiver();
        IntentFilter frontBackgroundFilter = new IntentFilter();
        frontBackgroundFilter.addAction(TbConfig.getBroadcastActionOtherProcessSwitchFrontBackground());
        registerAppReceiver(frontBackgroundReceiver, frontBackgroundFilter);
        MainProcessReceiver trafficMainProcess = new MainProcessReceiver();
        IntentFilter trafficMainProcessFilter = new IntentFilter();
        trafficMainProcessFilter.addAction("traffic_main_process");
        registerAppReceiver(trafficMainProcess, trafficMainProcessFilter);
        // Answers command 2001613 by writing the image total, download plus upload, into the first
        // element of the caller's Long[] array. The array works as an out-parameter, and an empty
        // array is left as it is.
        final CustomMessageListener imageTrafficListener = new CustomMessageListener(2001613) {
            @Override
            public void onMessage(CustomResponsedMessage<?> msg) {
                if (msg != null && msg.getCmd() == 2001613 && msg.getData() != null && (msg.getData() instanceof Long[])) {
                    Long[] bytes = (Long[]) msg.getData();
                    if (bytes != null && bytes.length > 0) {
                        bytes[0] = Long.valueOf(TrafficStatsNativeManager.this.imageDownloadBytes + TrafficStatsNativeManager.this.imageUploadBytes);
                    }
                }
            }
        };
        MessageManager.getInstance().registerListener(imageTrafficListener);
        // Same pattern for command 2001614, writing the running upload plus download total of
        // category "l".
        final CustomMessageListener longTrafficListener = new CustomMessageListener(2001614) {
            @Override
            public void onMessage(CustomResponsedMessage<?> msg) {
                if (msg != null && msg.getCmd() == 2001614 && msg.getData() != null && (msg.getData() instanceof Long[])) {
                    Long[] bytes = (Long[]) msg.getData();
                    if (bytes != null && bytes.length > 0) {
                        bytes[0] = Long.valueOf(TrafficStatsNativeManager.this.longUploadBytes + TrafficStatsNativeManager.this.longDownloadBytes);
                    }
                }
            }
        };
        MessageManager.getInstance().registerListener(longTrafficListener);
    }

    static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // These receivers only take this application's own broadcasts: from API 33 they are not
        // exported, before it a sender must hold the signature permission of the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            TbadkCoreApplication.getInst().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            TbadkCoreApplication.getInst().registerReceiver(receiver, filter, TRAFFIC_PERMISSION, null);
        }
    }

    public static TrafficStatsNativeManager getInstance() {
        if (instance == null) {
            synchronized (TrafficStatsNativeManager.class) {
                if (instance == null) {
                    instance = new TrafficStatsNativeManager(TbadkCoreApplication.getInst().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * A holder with the same key replaces the one already stored; a null holder is rejected with
     * false.
     */
    public synchronized boolean addHolder(TrafficStatsDataHolder holder) {
        if (holder != null) {
            this.holders.put(holder.key, holder);
            return true;
        }
        return false;
    }

    public synchronized TrafficStatsDataHolder getHolder(String key) {
        return key == null ? null : this.holders.get(key);
    }

    /**
     * Holders with an empty key are dropped. Otherwise the holder is inserted as a new entry or
     * added into the existing one. The calls through getInstance() take the singleton's lock
     * again, which Java allows because the lock is reentrant when this is the singleton.
     */
    protected synchronized void mergeHolder(TrafficStatsDataHolder holder) {
        if (holder != null) {
            if (!TextUtils.isEmpty(holder.key)) {
                TrafficStatsDataHolder existing = getHolder(holder.key);
                if (existing == null) {
                    getInstance().addHolder(holder);
                } else {
                    existing.merge(holder);
                }
            }
        }
    }

    /**
     * Records nothing for an empty category or when both byte counts are 0. Example: category "s",
     * download 500 on a mobile network with the app in background gives a holder with sizeMdb of
     * size 500 and count 1, and shortDownloadBytes grows by 500. Category "d" is stored in holders
     * but changes no running total.
     */
    public synchronized void recordTraffic(String category, String url, String cmd, long uploadBytes, long downloadBytes) {
        if (!TextUtils.isEmpty(category) && (uploadBytes != 0 || downloadBytes != 0)) {
            String connType = !TrafficStatsManager.getInstance().isWifiNetwork() ? "m" : "w";
            String appState = TrafficStatsManager.getInstance().isFrontendRunning() ? "f" : "b";
            TrafficStatsDataHolder holder = new TrafficStatsDataHolder(category, url, cmd, connType, appState, uploadBytes, downloadBytes);
            getInstance().mergeHolder(holder);
            if (category.equals("l")) {
                this.longUploadBytes += uploadBytes;
                this.longDownloadBytes += downloadBytes;
            } else if (category.equals("s")) {
                this.shortUploadBytes += uploadBytes;
                this.shortDownloadBytes += downloadBytes;
            } else if (category.equals("p")) {
                this.imageUploadBytes += uploadBytes;
                this.imageDownloadBytes += downloadBytes;
            }
        }
    }

    /**
     * Writes every non-null holder inside a single transaction, and marks it successful before
     * endTransaction so the writes are kept. The in-memory holders stay as they are afterwards.
     */
    public synchronized void flushToDatabase() {
        if (this.holders != null) {
            TrafficStatsDatabase.getInstance().beginTransaction();
            for (Map.Entry<String, TrafficStatsDataHolder> entry : this.holders.entrySet()) {
                TrafficStatsDataHolder value = entry.getValue();
                if (value != null) {
                    TrafficStatsDatabase.getInstance().saveHolder(value);
                }
            }
            TrafficStatsDatabase.getInstance().setTransactionSuccessful();
            TrafficStatsDatabase.getInstance().endTransaction();
        }
    }

    /**
     * Nulls each holder's buckets before emptying the map, so any holder still referenced
     * elsewhere is unusable for merging.
     */
    public synchronized void clearHolders() {
        if (this.holders != null) {
            for (Map.Entry<String, TrafficStatsDataHolder> entry : this.holders.entrySet()) {
                TrafficStatsDataHolder value = entry.getValue();
                if (value != null) {
                    value.clearSizes();
                }
            }
            this.holders.clear();
        }
    }

    /**
     * Skips entries that fail TrafficStatsUtil.isValidHolder. A known key is merged into the
     * stored holder; otherwise the incoming holder object itself is stored.
     */
    public synchronized void mergeHolders(HashMap<String, TrafficStatsDataHolder> holders) {
        if (holders != null) {
            for (Map.Entry<String, TrafficStatsDataHolder> entry : holders.entrySet()) {
                if (TrafficStatsUtil.isValidHolder(entry.getValue())) {
                    if (this.holders.containsKey(entry.getKey())) {
                        TrafficStatsDataHolder holder = this.holders.get(entry.getKey());
                        holder.merge(entry.getValue());
                    } else {
                        getInstance().addHolder(entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Returns null in the main process, and also when serialization throws. It serializes the
     * whole singleton manager, which carries the holders with it.
     */
    private synchronized String serializeToJson() {
        String result = null;
        if (this.holders != null && !TbadkCoreApplication.getInst().isMainProcess(false)) {
            try {
                result = OrmObject.jsonStrWithObject(getInstance());
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
        return result;
    }

    /**
     * Not synchronized; it is called on the temporary manager parsed in MainProcessReceiver.
     */
    private HashMap<String, TrafficStatsDataHolder> getHolderMap() {
        return this.holders;
    }

    /**
     * Records under category "l" with the uid as cmd, giving keys like time + "-l-" + uid.
     */
    public synchronized void recordUid(int uid, long uploadBytes, long downloadBytes) {
        String key = Integer.toString(uid);
        if (!TextUtils.isEmpty(key)) {
            getInstance().recordTraffic("l", null, key, uploadBytes, downloadBytes);
        }
    }

    /**
     * Matching ignores case. Example: "application/vnd.android.package-archive" contains
     * "android.package" and is recorded as "d" with its url. "image/png" becomes "p" without a
     * url, so all image traffic of one stat time shares one key. Anything else becomes "s" with
     * its url.
     */
    public synchronized void recordCategory(String category, long uploadBytes, long downloadBytes, String url) {
        if (!TextUtils.isEmpty(category)) {
            if (!category.toLowerCase().contains("android.package") && !category.toLowerCase().contains("downloadfile")) {
                if (category.toLowerCase().contains("image")) {
                    getInstance().recordTraffic("p", null, null, uploadBytes, downloadBytes);
                } else {
                    getInstance().recordTraffic("s", url, null, uploadBytes, downloadBytes);
                }
            } else {
                getInstance().recordTraffic("d", url, null, uploadBytes, downloadBytes);
            }
        }
    }

    /**
     * Reads the stored holder of category "l" for the current stat time, so only traffic already
     * flushed to the database counts. Only the sizeMdf and sizeMdb buckets are compared against
     * their limits.
     */
    public void checkLongAlert() {
        long currentTime = TrafficStatsUtil.getStatTime(0);
        TrafficStatsDataHolder holder = TrafficStatsDatabase.getInstance().queryHolder("l", currentTime);
        if (holder != null) {
            // alert limits are configured in megabytes
            long alertMdf = StatSwitchManager.getInstance().getMaxAlertCount("alert_long_mdf", (int) TrafficStatsLimits.LONG_MDF_ALERT_MB) * 1048576L;
            long alertMdb = StatSwitchManager.getInstance().getMaxAlertCount("alert_long_mdb", (int) TrafficStatsLimits.LONG_MDB_ALERT_MB) * 1048576L;
            if (holder.sizeMdf.size > alertMdf) {
                String text = "LongMdf size=" + holder.sizeMdf.size;
                BdStatisticsManager.getInstance().alert("alert_long_mdf", text);
            }
            if (holder.sizeMdb.size > alertMdb) {
                String text2 = "LongMdb size=" + holder.sizeMdb.size;
                BdStatisticsManager.getInstance().alert("alert_long_mdb", text2);
            }
        }
    }

    /**
     * Same check as checkLongAlert, for the category "s" holder and the short alert keys.
     */
    public void checkShortAlert() {
        long currentTime = TrafficStatsUtil.getStatTime(0);
        TrafficStatsDataHolder holder = TrafficStatsDatabase.getInstance().queryHolder("s", currentTime);
        if (holder != null) {
            // alert limits are configured in megabytes
            long alertMdf = StatSwitchManager.getInstance().getMaxAlertCount("alert_short_mdf", (int) TrafficStatsLimits.SHORT_MDF_ALERT_MB) * 1048576L;
            long alertMdb = StatSwitchManager.getInstance().getMaxAlertCount("alert_short_mdb", (int) TrafficStatsLimits.SHORT_MDB_ALERT_MB) * 1048576L;
            if (holder.sizeMdf.size > alertMdf) {
                String text = "shortMdf size=" + holder.sizeMdf.size;
                BdStatisticsManager.getInstance().alert("alert_short_mdf", text);
            }
            if (holder.sizeMdb.size > alertMdb) {
                String text2 = "shortMdb size=" + holder.sizeMdb.size;
                BdStatisticsManager.getInstance().alert("alert_short_mdb", text2);
            }
        }
    }

    private static class FrontBackgroundReceiver extends BroadcastReceiver {
        private FrontBackgroundReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Works only outside the main process, when the front/background switch action
            // arrives.
            if (intent != null && intent.getAction().equals(TbConfig.getBroadcastActionOtherProcessSwitchFrontBackground()) && !TbadkCoreApplication.getInst().isMainProcess(false) && getInstance() != null) {
                // No record comes in between the serialization and the clearing.
                synchronized (getInstance()) {
                    String json = getInstance().serializeToJson();
                    if (!TextUtils.isEmpty(json)) {
                        // The broadcast is limited to this app's package and matches the
                        // "traffic_main_process" filter registered in the constructor.
                        Intent intentToMain = new Intent("traffic_main_process");
                        intentToMain.setPackage(TbadkCoreApplication.getInst().getPackageName());
                        intentToMain.putExtra("traffic_native_memory", json);
                        TbadkCoreApplication.getInst().sendBroadcast(intentToMain);
                        // Clears only after a non-empty JSON has been sent, so the same bytes are
                        // not sent twice and nothing is lost when serialization yields nothing.
                        getInstance().clearHolders();
                    }
                }
            }
        }
    }

    /**
     * Inner (non-static) receiver. In the main process it turns the JSON received from other
     * processes back into a manager and merges it into the singleton.
     */
    private class MainProcessReceiver extends BroadcastReceiver {
        private MainProcessReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A NoSuchMethodError from isMainProcess is treated as not being the main process, so
            // the broadcast is ignored.
            boolean isMainProcess = false;
            try {
                isMainProcess = TbadkCoreApplication.getInst().isMainProcess(false);
            } catch (NoSuchMethodError e) {
            }
            if (intent != null && isMainProcess) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.get("traffic_native_memory") instanceof String) {
                    // Parses into a separate manager object; only its holder map is used, and its
                    // running totals are not added.
                    TrafficStatsNativeManager manager = OrmObject.objectWithJsonStr((String) extras.get("traffic_native_memory"), TrafficStatsNativeManager.class);
                    if (manager != null) {
                        TrafficStatsNativeManager.getInstance().mergeHolders(manager.getHolderMap());
                    } else {
                        BdLog.e("manager == null");
                    }
                }
            }
        }
    }
}
