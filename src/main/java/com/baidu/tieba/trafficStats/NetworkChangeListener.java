/*
 * Saves a traffic snapshot on each network-change message, so bytes read so far are booked under
 * the network type recorded before the change.
 */
package com.baidu.tieba.trafficStats;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.NetWorkChangedMessage;

class NetworkChangeListener extends CustomMessageListener {

    final TrafficStatsService service;

    NetworkChangeListener(TrafficStatsService service, int cmdId) {
        super(cmdId);
        this.service = service;
    }

    @Override
    public void onMessage(CustomResponsedMessage<?> responsedMessage) {
        if (responsedMessage.getCmd() == 2000994 && responsedMessage instanceof NetWorkChangedMessage) {
            // Messages flagged with an error are skipped and save nothing.
            if (!responsedMessage.hasError()) {
                TrafficStatsManager.getInstance().saveTraffic();
            }
        }
    }

}
