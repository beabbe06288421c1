/*
 * Listens for the background-switch custom message and, when its payload is Boolean false, has the
 * traffic stats manager snapshot and store the app's byte counters.
 */
package com.baidu.tieba.trafficStats;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.core.message.BackgroundSwitchMessage;

class BackgroundSwitchListener extends CustomMessageListener {

    final TrafficStatsService service;

    BackgroundSwitchListener(TrafficStatsService service, int cmdId) {
        super(cmdId);
        this.service = service;
    }

    @Override
    public void onMessage(CustomResponsedMessage<?> responsedMessage) {
        // Both the command id and the message type are checked, so other messages routed here are
        // ignored.
        if (responsedMessage.getCmd() == 2001011 && responsedMessage instanceof BackgroundSwitchMessage) {
            Object object = responsedMessage.getData();
            BdLog.i("\n CMD_BACKGROUND_SWTICH = " + object);
            if (object != null && object instanceof Boolean && !(Boolean) object) {
                TrafficStatsManager.getInstance().saveTraffic();
            }
        }
    }

}
