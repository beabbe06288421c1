/*
 * Collects per-key traffic totals in memory, persists them through NativeTrafficDao and reads
 * stored rows back in grouped shapes. Callers report bytes through addRecordByName, recordStats,
 * recordUrlStats or addRecord, and each builds TrafficStatsData samples that recordData folds into
 * the singleton's map, keyed by TrafficStatsUtil.buildRecordKey. A process other than the main one
 * ships its map onward: FrontBackgroundReceiver serializes the singleton to JSON, broadcasts it
 * and resets the local entries. MainProcessReceiver then deserializes the payload in the main
 * process and merges it with mergeEntries. persist writes the current entries inside one DAO
 * transaction, and the group methods query the DAO and sum bytes into nested maps.
 */
package com.baidu.tieba.trafficStats.appNative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.adp.component.ComponentBase;
import com.baidu.adp.lib.serialize.json.orm.base.JsonModel;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tieba.trafficStats.appStorage.NativeTrafficDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 流量记录管理器
 */
public class TrafficStatsManager extends ComponentBase {
    /**
     * Volatile, so that the double-checked locking in getInstance hands other threads a fully
     * built manager.
     */
    private static volatile TrafficStatsManager instance = null;

    /**
     * Holds one entry per record key. Every method that changes the map is synchronized on this
     * instance, and the front/background receiver locks the same instance.
     */
    private final HashMap<String, TrafficStatsEntry> entries = new HashMap<String, TrafficStatsEntry>(); // 记录

    /**
     * Builds a manager with an empty map and no broadcast receivers.
     */
    public TrafficStatsManager() {

    }

    /**
     * Registers two receivers. The first listens for the other-process front/background switch
     * action and sends this process's data onward. The second listens for the
     * "traffic_main_process" action that the first one broadcasts, and merges the data in the main
     * process. getInstance calls this constructor when it first builds the singleton.
     */
    public TrafficStatsManager(Context context) {
        FrontBackgroundReceiver receiver = new FrontBackgroundReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TbConfig.getBroadcastActionOtherProcessSwitchFrontBackground());
        TrafficStatsNativeManager.registerAppReceiver(receiver, filter);

        MainProcessReceiver ps = new MainProcessReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("traffic_main_process");
        TrafficStatsNativeManager.registerAppReceiver(ps, filter1);

    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the
     * class lock stops two threads from each building a manager and registering receivers twice.
     */
    public static TrafficStatsManager getInstance() {
        if (instance == null) {
            synchronized (TrafficStatsManager.class) {
                if (instance == null) {
                    instance = new TrafficStatsManager(TbadkCoreApplication.getInst().getContext());
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * Replaces any entry already stored under the same type. A null entry is refused and reported
     * as false.
     */
    public synchronized boolean addEntry(TrafficStatsEntry entry) {
        if (entry != null) {
            entries.put(entry.getType(), entry);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for a null type or an unknown key.
     */
    public synchronized TrafficStatsEntry getEntry(String type) {
        TrafficStatsEntry result = null;
        if (type != null && entries.containsKey(type)) {
            result = entries.get(type);
        }

        return result;
    }

    /**
     * Folds one sample into the entry for its record key. A new entry starts at zero bytes because
     * fromData copies no byte count, so the following accumulate adds the sample's bytes exactly
     * once. For example, a 2048-byte first sample leaves the entry at 2048.
     */
    protected synchronized void recordData(TrafficStatsData data) {
        if (data != null) {
            TrafficStatsEntry entry = getEntry(TrafficStatsUtil.buildRecordKey(data));
            if (entry == null) {
                entry = new TrafficStatsEntry(data);
                getInstance().addEntry(entry);
            }

            entry.accumulate(data);
        }
    }

    /**
     * Each positive sample is recorded twice, once as source type 0 and once as source type 1, and
     * each copy passes through recordData. The two copies get different end times in
     * TrafficStatsEntry.accumulate. Zero and negative values record nothing.
     */
    public void recordStats(int own, int type, long value) {
        if (value > 0) { // 忽略0 和 负数
            TrafficStatsData data = new TrafficStatsData(own, type, value);
            data.setSourceType(0);
            getInstance().recordData(data);


            TrafficStatsData dataFromLastSaveTime = new TrafficStatsData(own, type, value);
            dataFromLastSaveTime.setSourceType(1);
            getInstance().recordData(dataFromLastSaveTime);
        }
    }

    /**
     * Records the URL-tagged sample under source types 3 and 4; addRecord drops values that are
     * not positive.
     */
    public void recordUrlStats(int own, int type, long value, String url) {
        addRecord(own, type, value, url, 3);
        addRecord(own, type, value, url, 4);
    }

    /**
     * Unlike recordStats, the caller picks a single source type, and the URL travels with the
     * sample.
     */
    public void addRecord(int own, int type, long value, String url, int sourceType) {
        if (value > 0) {
            TrafficStatsData data = new TrafficStatsData(own, type, value, url, sourceType);
            getInstance().recordData(data);
        }
    }

    // 持久
    public synchronized void persist() {
        if (entries == null) {
            return;
        }
        // The loop runs between the DAO's begin and end transaction calls so all entries are
        // written as one batch; null map values are skipped.
        NativeTrafficDao.getInstance().beginTransaction();
        for (Map.Entry<String, TrafficStatsEntry> e : entries.entrySet()) {
            if (e.getValue() != null) {
                NativeTrafficDao.getInstance().addTrafficStatsItem(e.getValue());
            }
        }
        NativeTrafficDao.getInstance().setTransactionSuccessful();
        NativeTrafficDao.getInstance().endTransaction();
    }

    /**
     * Zeroes each entry in place rather than removing it, so keys and labels stay in the map for
     * later samples.
     */
    public synchronized void resetEntries() {
        if (entries == null) {
            return;
        }
        for (Map.Entry<String, TrafficStatsEntry> e : entries.entrySet()) {
            if (e.getValue() != null) {
                e.getValue().reset();
            }
        }
    }

    /**
     * Entries failing TrafficStatsUtil.isValid are skipped. For a key already present, bytes are
     * added, and start and end times are copied only where the local entry still holds zero, as
     * after reset. For example, a local 100-byte entry with endTime 0 merged with an incoming
     * 400-byte one ends at 500 bytes with the incoming end time.
     */
    public synchronized void mergeEntries(HashMap<String, TrafficStatsEntry> incomings) {
        if (incomings != null) {
            for (Map.Entry<String, TrafficStatsEntry> e : incomings.entrySet()) {
                if (TrafficStatsUtil.isValid(e.getValue())) {
                    if (entries.containsKey(e.getKey())) {
                        TrafficStatsEntry existed = entries.get(e.getKey());
                        existed.setBytes(existed.getBytes() + e.getValue().getBytes());
                        if (existed.getEndTime() == 0) {
                            existed.setEndTime(e.getValue().getEndTime());
                        }
                        if (existed.getStartTime() == 0) {
                            existed.setStartTime(e.getValue().getStartTime());
                        }
                    } else {
                        // A new key stores the incoming entry object itself, not a copy.
                        getInstance().addEntry(e.getValue());
                    }
                }
            }
        }
    }

    // 非主进程时把当前实例序列化为JSON
    private synchronized String serializeForMainProcess() {
        // Returns null in the main process, so only other processes produce a payload. On a
        // serialization error the exception is logged and null is returned; the receiver then
        // sends nothing and keeps its entries.
        String result = null;
        if (entries != null && !TbadkCoreApplication.getInst().isMainProcess(false)) {
            try {
                result = JsonModel.jsonStrWithObject(getInstance());
            } catch (Exception e) {
                BdLog.e(e);
            }
        }

        return result;
    }

    /**
     * 其他进程切换前后台时，把当前内存中的数据发送给主进程合并
     */
    private static class FrontBackgroundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent whose action differs from the one configured in TbConfig.
            if (intent != null && intent.getAction().equals(TbConfig.getBroadcastActionOtherProcessSwitchFrontBackground())) {
                if (!TbadkCoreApplication.getInst().isMainProcess(false)) {
                    // 发送与清空之间不接受新的记录
                    synchronized (TrafficStatsManager.getInstance()) {
                        // The synchronized methods lock this same instance, so recordData cannot
                        // add bytes between building the payload and resetEntries. Bytes recorded
                        // before the lock are sent; later ones wait and land in the emptied
                        // entries.
                        if (TrafficStatsManager.getInstance() != null && TrafficStatsManager.getInstance().serializeForMainProcess() != null) {
                            // 发送广播到主进程
                            Intent intentMainProcess = new Intent("traffic_main_process");
                            // setPackage limits delivery to this app's own package.
                            // MainProcessReceiver picks the intent up under "traffic_main_process"
                            // and reads the JSON from the "traffic_native_memory" extra.
                            intentMainProcess.setPackage(TbadkCoreApplication.getInst().getPackageName());
                            intentMainProcess.putExtra("traffic_native_memory", TrafficStatsManager.getInstance().serializeForMainProcess());
                            TbadkCoreApplication.getInst().sendBroadcast(intentMainProcess);
                            // 清空自己的内存
                            TrafficStatsManager.getInstance().resetEntries();
                        }
                    }
                }
            }
        }

    }

    /**
     * Lets MainProcessReceiver read the map of a manager rebuilt from JSON.
     */
    private HashMap<String, TrafficStatsEntry> getEntries() {
        return entries;
    }

    /**
     * Passes its argument straight to the DAO query; the other two arguments are fixed.
     */
    public ArrayList<TrafficStatsEntry> loadEntries(int type) {
        return NativeTrafficDao.getInstance().getItemsBySizeAbove(2, 1000000, type);
    }

    /**
     * 查询所有的数据，然后按照day 分组
     */
    public HashMap<Long, HashMap<String, TrafficStatsEntry>> groupByDay() {
        // Groups stored rows by end time, then by type, summing bytes for each pair, and takes the
        // labels from the last row seen. The outer key is each row's exact end time, so rows share
        // a group only when their end times are equal.
        ArrayList<TrafficStatsEntry> entriesArray = NativeTrafficDao.getInstance().getItemsByStatsType(1);
        HashMap<Long, HashMap<String, TrafficStatsEntry>> result = new HashMap<Long, HashMap<String, TrafficStatsEntry>>();
        for (TrafficStatsEntry entry : entriesArray) {
            HashMap<String, TrafficStatsEntry> entryHolder = result.get(entry.getEndTime());
            if (entryHolder == null) {
                entryHolder = new HashMap<String, TrafficStatsEntry>();
                result.put(entry.getEndTime(), entryHolder);
            }


            TrafficStatsEntry temp = entryHolder.get(entry.getType());
            if (temp == null) {
                temp = new TrafficStatsEntry();
            }
            temp.setEndTime(entry.getEndTime());
            temp.setType(entry.getType());
            temp.setSource(entry.getSource());
            temp.setNetType(entry.getNetType());
            temp.setUpDown(entry.getUpDown());
            temp.setAppState(entry.getAppState());
            long bytes = entry.getBytes();
            temp.setBytes(bytes + temp.getBytes());
            entryHolder.put(temp.getType(), temp);

        }
        return result;
    }

    public HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> groupByDayAndSource() {
        // Sums bytes the same way as groupByDay, with one more level: end time, then source, then
        // type.
        ArrayList<TrafficStatsEntry> entriesArray = NativeTrafficDao.getInstance().getNonAppItemsBySizeAbove(1, 0, 500);
        HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> result = new HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>>();
        for (TrafficStatsEntry entry : entriesArray) {
            HashMap<String, HashMap<String, TrafficStatsEntry>> entryHolder = result.get(entry.getEndTime());
            if (entryHolder == null) {
                entryHolder = new HashMap<String, HashMap<String, TrafficStatsEntry>>();
                result.put(entry.getEndTime(), entryHolder);
            }

            HashMap<String, TrafficStatsEntry> temp1 = entryHolder.get(entry.getSource());
            if (temp1 == null) {
                temp1 = new HashMap<String, TrafficStatsEntry>();
                entryHolder.put(entry.getSource(), temp1);
            }

            TrafficStatsEntry temp = temp1.get(entry.getType());
            if (temp == null) {
                temp = new TrafficStatsEntry();
            }
            temp.setEndTime(entry.getEndTime());
            temp.setType(entry.getType());
            temp.setSource(entry.getSource());
            temp.setNetType(entry.getNetType());
            temp.setUpDown(entry.getUpDown());
            temp.setAppState(entry.getAppState());
            long bytes = entry.getBytes();
            temp.setBytes(bytes + temp.getBytes());
            temp1.put(temp.getType(), temp);
        }

        return result;
    }

    /**
     * 将url列表按照天和Url地址进行分组，同一Url下再按流量key分组
     */
    public HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> groupByDayAndUrl() {
        // Groups by end time, then URL, then a signature built by StringUtils.string from network
        // type, direction and app state. Rows that differ only in source or type fall into the
        // same bucket, whose type and source become those of the last such row.
        ArrayList<TrafficStatsEntry> entriesArray = NativeTrafficDao.getInstance().getItemsByTypeAndSize(4, 0, 500);
        HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> result = new HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>>();
        for (TrafficStatsEntry entry : entriesArray) {
            HashMap<String, HashMap<String, TrafficStatsEntry>> entryHolder = result.get(entry.getEndTime());
            if (entryHolder == null) {
                entryHolder = new HashMap<String, HashMap<String, TrafficStatsEntry>>();
                result.put(entry.getEndTime(), entryHolder);
            }

            HashMap<String, TrafficStatsEntry> temp2 = entryHolder.get(entry.getUrl()); //根据urL分组
            if (temp2 == null) {
                temp2 = new HashMap<String, TrafficStatsEntry>();
                entryHolder.put(entry.getUrl(), temp2);
            }

            String sig = StringUtils.string(entry.getNetType(), entry.getUpDown(), entry.getAppState()); //根据流量key分组
            TrafficStatsEntry temp = temp2.get(sig);
            if (temp == null) {
                temp = new TrafficStatsEntry();
                temp2.put(sig, temp);
            }

            temp.setEndTime(entry.getEndTime());
            temp.setType(entry.getType());
            temp.setSource(entry.getSource());
            temp.setNetType(entry.getNetType());
            temp.setUpDown(entry.getUpDown());
            temp.setAppState(entry.getAppState());
            long bytes = entry.getBytes();
            temp.setBytes(bytes + temp.getBytes());

        }

        return result;
    }

    public HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> groupLast7DaysByUrl() {
        // Returns null when the DAO gives no rows; the other group methods still return a map.
        ArrayList<TrafficStatsEntry> entriesArray = NativeTrafficDao.getInstance().getItemsByTypeAndSize(3, 0, 1000);
        if (entriesArray == null || entriesArray.size() == 0) {
            return null;
        }
        BdLog.i("get7DaysShrotUrlHolderList " + "list.size() = " + entriesArray.size());
        HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> result = new HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>>();

        // Day i covers end times from getDayStartMillis(i) inclusive up to getDayStartMillis(i -
        // 1) exclusive, for i from 0 to 6. Rows outside all seven windows are dropped. Each bucket
        // is keyed and stamped with its window start rather than the row's own end time.
        for (int i = 0; i < 7; i++) {
            long begin = TrafficStatsUtil.getDayStartMillis(i);
            long end = TrafficStatsUtil.getDayStartMillis(i - 1);

            for (TrafficStatsEntry entry : entriesArray) {
                if (entry.getEndTime() >= end || entry.getEndTime() < begin) {
                    continue;
                }
                HashMap<String, HashMap<String, TrafficStatsEntry>> entryHolder = result.get(begin);
                if (entryHolder == null) {
                    entryHolder = new HashMap<String, HashMap<String, TrafficStatsEntry>>();
                    result.put(begin, entryHolder);
                }
                HashMap<String, TrafficStatsEntry> temp2 = entryHolder.get(entry.getUrl()); //根据urL分组
                if (temp2 == null) {
                    temp2 = new HashMap<String, TrafficStatsEntry>();
                    entryHolder.put(entry.getUrl(), temp2);
                }

                String sig = StringUtils.string(entry.getNetType(), entry.getUpDown(), entry.getAppState()); //根据流量key分组
                TrafficStatsEntry temp = temp2.get(sig);
                if (temp == null) {
                    temp = new TrafficStatsEntry();
                    temp2.put(sig, temp);
                }

                temp.setEndTime(begin);
                temp.setType(entry.getType());
                temp.setSource(entry.getSource());
                temp.setNetType(entry.getNetType());
                temp.setUpDown(entry.getUpDown());
                temp.setAppState(entry.getAppState());
                long bytes = entry.getBytes();
                temp.setBytes(bytes + temp.getBytes());
            }
        }

        return result;
    }

    /**
     * 将最近7天的流量按天分组，然后按天/来源分组
     */
    public HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> groupLast7Days() {
        // Scans the same seven windows as groupLast7DaysByUrl, but nests the sums by source and
        // then by type.
        ArrayList<TrafficStatsEntry> entriesArray = NativeTrafficDao.getInstance().getNonAppItemsBySizeAbove(0, 0, 2000);
        HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> result = new HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>>();
        for (int i = 0; i < 7; i++) {
            long begin = TrafficStatsUtil.getDayStartMillis(i);
            long end = TrafficStatsUtil.getDayStartMillis(i - 1);
            for (TrafficStatsEntry entry : entriesArray) {
                if (entry.getEndTime() >= end || entry.getEndTime() < begin) {
                    continue;
                }
                HashMap<String, HashMap<String, TrafficStatsEntry>> entryHolder = result.get(begin);
                if (entryHolder == null) {
                    entryHolder = new HashMap<String, HashMap<String, TrafficStatsEntry>>();
                    result.put(begin, entryHolder);
                }

                HashMap<String, TrafficStatsEntry> temp1 = entryHolder.get(entry.getSource());
                if (temp1 == null) {
                    temp1 = new HashMap<String, TrafficStatsEntry>();
                    entryHolder.put(entry.getSource(), temp1);
                }

                TrafficStatsEntry temp = temp1.get(entry.getType());
                if (temp == null) {
                    temp = new TrafficStatsEntry();
                }
                temp.setEndTime(begin);
                temp.setType(entry.getType());
                temp.setSource(entry.getSource());
                temp.setNetType(entry.getNetType());
                temp.setUpDown(entry.getUpDown());
                temp.setAppState(entry.getAppState());
                long bytes = entry.getBytes();
                temp.setBytes(bytes + temp.getBytes());
                temp1.put(temp.getType(), temp);
            }
        }

        return result;
    }

    public HashMap<Long, HashMap<String, TrafficStatsEntry>> groupLast7DaysByType() {
        // Returns a flat day map: for each window, rows are summed by type, and a day with no rows
        // gets no key.
        ArrayList<TrafficStatsEntry> entriesArray = NativeTrafficDao.getInstance().getItemsByStatsType(0);
        HashMap<Long, HashMap<String, TrafficStatsEntry>> result = new HashMap<Long, HashMap<String, TrafficStatsEntry>>();
        for (int i = 0; i < 7; i++) {
            HashMap<String, TrafficStatsEntry> dayHolder = new HashMap<String, TrafficStatsEntry>();
            long begin = TrafficStatsUtil.getDayStartMillis(i);
            long end = TrafficStatsUtil.getDayStartMillis(i - 1);
            for (TrafficStatsEntry entry : entriesArray) {
                if (entry.getEndTime() >= end || entry.getEndTime() < begin) {
                    continue;
                }


                TrafficStatsEntry temp = dayHolder.get(entry.getType());
                if (temp == null) {
                    temp = new TrafficStatsEntry();
                }
                temp.setEndTime(begin);
                temp.setType(entry.getType());
                temp.setSource(entry.getSource());
                temp.setNetType(entry.getNetType());
                temp.setUpDown(entry.getUpDown());
                temp.setAppState(entry.getAppState());
                long bytes = entry.getBytes();
                temp.setBytes(bytes + temp.getBytes());
                dayHolder.put(temp.getType(), temp);
            }
            if (dayHolder.size() != 0) result.put(begin, dayHolder);
        }

        return result;
    }

    // 按内容类型分类记录流量，有url时同时按url记录
    public synchronized void addRecordByName(String prefix, long uploadBytes, long downloadBytes, String url) {
        // With a non-empty URL the sample is first recorded per URL, and it is then always
        // recorded once more without a URL. The prefix is matched case-insensitively by substring.
        // Download bytes go under type code 202 and upload bytes under 201.
        if (!TextUtils.isEmpty(url)) {
            if (prefix == null) {
                getInstance().recordUrlStats(5, 202, downloadBytes, url);
                getInstance().recordUrlStats(5, 201, uploadBytes, url);
            } else if (prefix.toLowerCase().contains("android.package") || prefix.toLowerCase().contains("downloadfile")) {
                getInstance().addRecord(4, 202, downloadBytes, url, 2);
            } else if (prefix.toLowerCase().contains("image")) {
                // 图片流量不按url记录
            } else if (prefix.toLowerCase().contains("javascript") || prefix.toLowerCase().contains("protobuf")) {
                getInstance().recordUrlStats(2, 202, downloadBytes, url);
                getInstance().recordUrlStats(2, 201, uploadBytes, url);
            } else {
                getInstance().recordUrlStats(5, 202, downloadBytes, url);
                getInstance().recordUrlStats(5, 201, uploadBytes, url);
            }
        }
        // Here image is tested before the package/downloadfile check, the reverse of the URL
        // branch. A prefix containing both is therefore counted as source 3 here, but as source 4
        // with source type 2 above.
        if (prefix == null) {
            getInstance().recordStats(5, 202, downloadBytes);
            getInstance().recordStats(5, 201, uploadBytes);
        } else if (prefix.toLowerCase().contains("image")) {
            getInstance().recordStats(3, 202, downloadBytes);
            getInstance().recordStats(3, 201, uploadBytes);
        } else if (prefix.toLowerCase().contains("javascript") || prefix.toLowerCase().contains("protobuf")) {
            getInstance().recordStats(2, 202, downloadBytes);
            getInstance().recordStats(2, 201, uploadBytes);
        } else if (prefix.toLowerCase().contains("android.package") || prefix.toLowerCase().contains("downloadfile")) {
            getInstance().recordStats(4, 202, downloadBytes);
            getInstance().recordStats(4, 201, uploadBytes);
        } else {
            getInstance().recordStats(5, 202, downloadBytes);
            getInstance().recordStats(5, 201, uploadBytes);
        }
    }


    /**
     * 主进程接收其他进程发送的广播，并执行合并操作
     */
    private class MainProcessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the method is missing at run time, isMainProcess stays false and the broadcast is
            // ignored.
            boolean isMainProcess = false;
            try {
                isMainProcess = TbadkCoreApplication.getInst().isMainProcess(false);
            } catch (NoSuchMethodError noSuchMethodError) {

            }
            if (intent != null && isMainProcess) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    // The extra must be a String. Its JSON is rebuilt into a separate
                    // TrafficStatsManager whose entries are merged into this process's singleton.
                    if (bundle != null && bundle.get("traffic_native_memory") instanceof String) {
                        TrafficStatsManager manager = JsonModel.objectWithJsonStr((String) bundle.get("traffic_native_memory"), TrafficStatsManager.class);
                        if (manager != null) {
                            getInstance().mergeEntries(manager.getEntries());
                        }
                    }
                }
            }
        }
    }
}
