/*
 * Registers a synchronous message task for command 2902050 when the class is loaded. The task
 * opens TrafficStatsActivity through the IntentConfig carried in the message, so other code can
 * start the screen by sending that command.
 */
package com.baidu.tieba.trafficStats;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

public class TrafficStatsActivityStatic {
    static {
        CustomMessageTask.CustomRunnable<IntentConfig> cmrActivity = new CustomMessageTask.CustomRunnable<IntentConfig>() {
            public CustomResponsedMessage<?> run(CustomMessage<IntentConfig> customMessage) {
                // A null message or a message without an IntentConfig is ignored. The task returns
                // null on both paths, so it never produces a response message.
                if (customMessage != null && customMessage.getData() != null) {
                    customMessage.getData().startActivity(TrafficStatsActivity.class);
                    return null;
                }
                return null;
            }
        };
        CustomMessageTask cmtActivity = new CustomMessageTask(2902050, cmrActivity);
        cmtActivity.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(cmtActivity);
    }
}
