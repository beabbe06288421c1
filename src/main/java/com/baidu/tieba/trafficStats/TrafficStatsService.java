/*
 * Runs as a plugin service that makes TrafficStatsManager save the collected traffic at several
 * moments. Those moments are each service start, low memory, device shutdown, each
 * front/background switch and each network change. onCreate registers a shutdown broadcast
 * receiver, two framework message listeners and a response-message rule, and stores the creation
 * time. onDestroy undoes each of these registrations, so the two methods must stay paired when one
 * of them changes.
 */
package com.baidu.tieba.trafficStats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.NetWorkChangedMessage;
import com.baidu.adp.plugin.pluginBase.PluginBaseService;
import com.baidu.tbadk.core.message.BackgroundSwitchMessage;
import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.trafficStats.appNative.TrafficReportHandler;

public class TrafficStatsService extends PluginBaseService {
    private ShutdownReceiver shutdownReceiver = new ShutdownReceiver();
    private TrafficReportHandler messageRule = new TrafficReportHandler();
    /**
     * Reacts only to a BackgroundSwitchMessage with non-null data. It saves on both directions of
     * the switch, because the Boolean value is only logged and not tested.
     */
    private final CustomMessageListener backgroundSwitchListener = new CustomMessageListener(2001011) {
        @Override
        public void onMessage(CustomResponsedMessage<?> msg) {
            if (msg.getCmd() == 2001011 && (msg instanceof BackgroundSwitchMessage)) {
                Boolean backgroundSwitch = (Boolean) msg.getData();
                if (backgroundSwitch != null) {
                    BdLog.i("\n CMD_BACKGROUND_SWTICH = " + backgroundSwitch);
                    TrafficStatsManager.getInstance().saveTraffic();
                }
            }
        }
    };
    /**
     * Saves traffic on every network change message that carries no error, so the bytes counted so
     * far are stored before the network type changes.
     */
    private final CustomMessageListener mNetworkChangedMessageListener = new CustomMessageListener(2000994) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage.getCmd() == 2000994 && (customResponsedMessage instanceof NetWorkChangedMessage) && !customResponsedMessage.hasError()) {
                TrafficStatsManager.getInstance().saveTraffic();
            }
        }
    };

    /**
     * Returns null, so clients cannot bind to the service; it can only be started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The rule added here is removed with the same instance in onDestroy; the field keeps that
        // instance for the whole lifetime of the service.
        MessageManager.getInstance().addResponsedMessageRule(this.messageRule);
        IntentFilter sr = new IntentFilter();
        sr.addAction("android.intent.action.ACTION_SHUTDOWN");
        registerReceiver(this.shutdownReceiver, sr);
        MessageManager.getInstance().registerListener(this.backgroundSwitchListener);
        MessageManager.getInstance().registerListener(this.mNetworkChangedMessageListener);
        long currentTime = System.currentTimeMillis();
        // Stores the creation time in milliseconds under "log_stat_traffic_time" each time the
        // service is created.
        SharedPrefHelper.getInstance().putLong("log_stat_traffic_time", currentTime);
        BdLog.i("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.shutdownReceiver);
        MessageManager.getInstance().unRegisterListener(this.backgroundSwitchListener);
        MessageManager.getInstance().unRegisterListener(this.mNetworkChangedMessageListener);
        MessageManager.getInstance().removeResponsedMessageRule(this.messageRule);
        BdLog.i("onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        TrafficStatsManager.getInstance().saveTraffic();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TrafficStatsManager.getInstance().saveTraffic();
    }

    /**
     * Static nested receiver, registered in onCreate for the shutdown action. It saves once more
     * before the device powers off, and it checks the action again in case other intents reach it.
     */
    private static class ShutdownReceiver extends BroadcastReceiver {
        private ShutdownReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
                TrafficStatsManager.getInstance().saveTraffic();
            }
        }
    }
}
