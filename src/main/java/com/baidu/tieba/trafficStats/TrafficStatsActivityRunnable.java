/*
 * Opens the traffic statistics screen from the intent config carried in a custom message, and
 * never produces a response message.
 */
package com.baidu.tieba.trafficStats;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

class TrafficStatsActivityRunnable implements CustomMessageTask.CustomRunnable<IntentConfig> {
    @Override
    public CustomResponsedMessage<?> run(CustomMessage<IntentConfig> customMessage) {
        // A null message or config is silently ignored.
        if (customMessage != null && customMessage.getData() != null) {
            customMessage.getData().startActivity(TrafficStatsActivity.class);
        }
        return null;
    }
}
