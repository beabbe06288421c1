/*
 * Records the upload and download byte counts of each socket response it processes, then returns
 * the message unchanged. process casts the response and passes it to recordTraffic. recordTraffic
 * adds a fixed overhead to each size and records it twice with the stats manager, once under code
 * 1 and once under the message's command.
 */
package com.baidu.tieba.trafficStats.appNative;

import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.framework.rule.SocketResponseRule;
import com.baidu.adp.lib.util.BdLog;

public class TrafficReportHandler extends SocketResponseRule {
    @Override
    public ResponsedMessage<?> process(ResponsedMessage<?> responsedMessage) {
        // Expects every message given to this rule to be a socket response, because the cast fails
        // otherwise.
        return recordTraffic((SocketResponsedMessage) responsedMessage);
    }

    public TrafficReportHandler() {
        super(0);
    }

    public SocketResponsedMessage recordTraffic(SocketResponsedMessage socketMessage) {
        long upSize = 0;
        long downSize = 0;
        if (socketMessage != null) {
            int cmd = socketMessage.getCmd();
            // A download size of zero is still recorded. For example, 100 bytes becomes 100 + 9 +
            // 56 = 165, recorded under 202.
            if (socketMessage.getDownSize() >= 0) {
                downSize = socketMessage.getDownSize() + 9 + 56;
                TrafficStatsManager.getInstance().recordStats(1, 202, downSize);
                TrafficStatsManager.getInstance().recordStats(cmd, 202, downSize);
            }
            // Upload is counted only when the original message exists and its encoded size is
            // positive. For example, 200 bytes is recorded as 260 under 201.
            if (!(socketMessage.getOrginalMessage() == null || socketMessage.getOrginalMessage().getEncodedBinarySize() <= 0)) {
                upSize = socketMessage.getOrginalMessage().getEncodedBinarySize() + 60;
                TrafficStatsManager.getInstance().recordStats(1, 201, upSize);
                TrafficStatsManager.getInstance().recordStats(cmd, 201, upSize);
            }
            BdLog.i("\n cmd = " + cmd + "; uploadSize = " + upSize + "; downloadSize = " + downSize);
        }
        // A null message records nothing and is returned as null.
        return socketMessage;
    }
}
