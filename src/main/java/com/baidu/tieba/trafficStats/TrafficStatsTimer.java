/*
 * Runs on the manager's handler: each run sends custom message 2905001 with an intent config for
 * the application, then reposts itself after saveInterval (five minutes).
 */
package com.baidu.tieba.trafficStats;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

class TrafficStatsTimer implements Runnable {

    final TrafficStatsManager manager;

    TrafficStatsTimer(TrafficStatsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        CustomMessage<IntentConfig> customMessage = new CustomMessage<IntentConfig>(2905001, new IntentConfig(TbadkCoreApplication
                .getInst().getApp()));
        MessageManager.getInstance().sendMessage(customMessage);
        try {
            // Removing any pending post first leaves a single scheduled copy even if run is
            // triggered early; a failure here is only logged.
            manager.mHandler.removeCallbacks(manager.mRunnable);
        } catch (Throwable e) {
            BdLog.e(e.getMessage());
        }
        manager.mHandler.postDelayed(manager.mRunnable, manager.saveInterval);
    }
}
