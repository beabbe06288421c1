/*
 * Reads transmitted bytes, received bytes and a type from a sparse array keyed by the traffic log
 * keys, and passes them to the appNative traffic stats manager for recording.
 */
package com.baidu.tieba.trafficStats;

import android.util.SparseArray;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.performanceLog.TrafficLogKeys;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsManager;

class TrafficStatsDataRunnable implements CustomMessageTask.CustomRunnable<SparseArray<Integer>> {
    @Override
    public CustomResponsedMessage<?> run(CustomMessage<SparseArray<Integer>> customMessage) {
        if (customMessage != null && customMessage.getData() != null) {
            SparseArray<Integer> status = customMessage.getData();
            Integer txbytes = status.get(TrafficLogKeys.TX_BYTES_KEY);
            Integer rxbytes = status.get(TrafficLogKeys.RX_BYTES_KEY);
            Integer type = status.get(TrafficLogKeys.TYPE_KEY);
            // All three entries must be present; if any key is missing, nothing is recorded and
            // the task still returns null.
            if (txbytes != null && rxbytes != null && type != null) {
                TrafficStatsManager.getInstance().recordStats(txbytes, rxbytes, type);
            }
        }
        return null;
    }
}
