/*
 * Registers two synchronous message tasks when the class is loaded. Command 2905001 starts
 * TrafficStatsService through the IntentConfig in the message. Command 2905002 takes a SparseArray
 * holding a category, a direction and a byte size, and records that size with
 * TrafficStatsNativeManager.recordTraffic. Both tasks return null and send no response.
 */
package com.baidu.tieba.trafficStats;

import android.util.SparseArray;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.core.frameworkData.IntentConfig;
import com.baidu.tbadk.traffic.TrafficMessageKeys;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsNativeManager;

public class TrafficStatsServiceStatic {
    static {
        CustomMessageTask.CustomRunnable<IntentConfig> cmrService = new CustomMessageTask.CustomRunnable<IntentConfig>() {
            public CustomResponsedMessage<?> run(CustomMessage<IntentConfig> customMessage) {
                if (customMessage != null && customMessage.getData() != null) {
                    customMessage.getData().startService(TrafficStatsService.class);
                    return null;
                }
                return null;
            }
        };
        CustomMessageTask cmtService = new CustomMessageTask(2905001, cmrService);
        cmtService.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(cmtService);
        // Data is read under the three TrafficMessageKeys keys; url and cmd are always passed to
        // recordTraffic as null.
        CustomMessageTask.CustomRunnable<SparseArray<String>> cmrSize = new CustomMessageTask.CustomRunnable<SparseArray<String>>() {
            public CustomResponsedMessage<?> run(CustomMessage<SparseArray<String>> customMessage) {
                if (customMessage != null && customMessage.getData() != null) {
                    SparseArray<String> data = customMessage.getData();
                    String category = data.get(TrafficMessageKeys.KEY_CATEGORY);
                    String direction = data.get(TrafficMessageKeys.KEY_DIRECTION);
                    // The size must be a decimal string, because Long.parseLong throws on a
                    // missing or non-numeric value, and this happens before the category and
                    // direction checks.
                    Long size = Long.parseLong(data.get(TrafficMessageKeys.KEY_SIZE));
                    if (category != null && direction != null) {
                        // "d" marks downloaded bytes, "u" uploaded bytes
                        long downloadSize = "d".equals(direction) ? size.longValue() : 0L;
                        // Example: direction "d" with size "2048" and category "x" becomes
                        // recordTraffic("x", null, null, 0, 2048). Any other direction gives 0 for
                        // both values, and recordTraffic then drops the record.
                        long uploadSize = "u".equals(direction) ? size.longValue() : 0L;
                        TrafficStatsNativeManager.getInstance().recordTraffic(category, null, null, uploadSize, downloadSize);
                    }
                }
                return null;
            }
        };
        CustomMessageTask cmtSize = new CustomMessageTask(2905002, cmrSize);
        cmtSize.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(cmtSize);
    }
}
