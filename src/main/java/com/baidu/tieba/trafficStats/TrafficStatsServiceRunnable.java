package com.baidu.tieba.trafficStats;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

/**
 * Starts the traffic statistics service from the intent config carried in a custom message, and
 * returns no response.
 */
class TrafficStatsServiceRunnable implements CustomMessageTask.CustomRunnable<IntentConfig> {
    @Override
    public CustomResponsedMessage<?> run(CustomMessage<IntentConfig> customMessage) {
        // A null message or config means nothing is started.
        if (customMessage != null && customMessage.getData() != null) {
            customMessage.getData().startService(TrafficStatsService.class);
        }
        return null;
    }
}
