/*
 * Runs the plug-in under Robolectric with UidTrafficShadow supplying the uid byte counts.
 * trafficStatistics walks the traffic-statistics path in order: it initializes the Static classes,
 * opens the install screen by message, runs the service the timer asks for with two startCommand
 * calls around a batch of recorded traffic, waits for the report pages to show that traffic,
 * flushes and queries the database and prints the reports. The remaining three tests each hand
 * over to an example class.
 */
package com.baidu.tieba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.SparseArray;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.SocketMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.lib.featureswitch.SwitchManager;
import com.baidu.adp.trafficStats.ITrafficStatsNativeManager;
import com.baidu.tbadk.core.frameworkData.IntentConfig;
import com.baidu.tbadk.traffic.TrafficMessageKeys;
import com.baidu.tieba.trafficStats.TrafficStatsReport;
import com.baidu.tieba.trafficStats.TrafficStatsService;
import com.baidu.tieba.trafficStats.UidTrafficShadow;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;
import com.baidu.tieba.trafficStats.database.TrafficStatsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the plug-in: does the host's part (loads the Static classes, sends the messages,
 * opens the screens) and prints what came back. Run with mvn -q test -Dtest=PluginHostExample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTrafficShadow.class)
public class PluginHostExample {
    /**
     * Initialized in this order at the start of trafficStatistics; a name that cannot be loaded
     * throws ClassNotFoundException and fails the test.
     */
    private static final String[] STATICS = {
            "com.baidu.tieba.pluginall.Static",
            "com.baidu.tieba.trafficStats.TrafficStatsStatic",
            "com.baidu.tieba.trafficStats.TrafficStatsActivityStatic",
            "com.baidu.tieba.trafficStats.TrafficStatsServiceStatic",
            "com.baidu.tieba.trafficStats.appNative.TrafficStatsNativeStatic",
            "com.baidu.tieba.square.switchs.features.BarDetailForDirSwitchStatic",
    };

    @Test
    public void trafficStatistics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : STATICS) {
            Class.forName(name);
        }
        System.out.println("switch bar_detail type: " + SwitchManager.getInstance().findType("bar_detail"));

        MessageManager.getInstance().sendMessage(new CustomMessage<>(2902050, new IntentConfig(app)));
        // The test never names the screen's class: it is read from the recorded intent's component
        // and built by reflection, and asSubclass throws if it is not an Activity.
        Robolectric.buildActivity(Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName()).asSubclass(android.app.Activity.class)).setup();
        System.out.println("install screen toast: " + ShadowToast.getTextOfLatestToast());

        // the timer's first tick (2905001) asks for the service; the host runs it
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        // The service is built from the same intent it was started with and only created here;
        // each startCommand below follows a new setting of the shadow's byte counts.
        ServiceController<TrafficStatsService> service = Robolectric.buildService(TrafficStatsService.class, start).create();
        UidTrafficShadow.txBytes = 20000;
        UidTrafficShadow.rxBytes = 90000;
        service.startCommand(0, 1);

        // A responded socket message for command 303001; that command is what the recent-command
        // report is later awaited to contain.
        MessageManager.getInstance().dispatchResponsedMessage(new SocketResponsedMessage(303001, 4000, new SocketMessage(303001, 300)));
        SparseArray<String> size = new SparseArray<>();
        size.put(TrafficMessageKeys.KEY_CATEGORY, "p");
        size.put(TrafficMessageKeys.KEY_DIRECTION, "d");
        size.put(TrafficMessageKeys.KEY_SIZE, "65536");
        // The size goes in as the text "65536" under TrafficMessageKeys.KEY_SIZE, next to the
        // category and direction values.
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2905002, size));
        // 6 * 1048576L is 6291456, computed as a long.
        ITrafficStatsNativeManager.getInstance().recordUid(android.os.Process.myUid(), 1000, 6 * 1048576L);
        // A one-slot holder the listeners fill; it is reused, so the second print shows the second
        // answer, and it stays null if nothing answers.
        Long[] total = new Long[1];
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2001613, total));
        System.out.println("image total: " + total[0]);
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2001614, total));
        System.out.println("long-connection total: " + total[0]);

        // the host records each HTTP answer by its content type and URL
        com.baidu.tieba.trafficStats.appNative.TrafficStatsManager.getInstance().addRecordByName("application/x-protobuf", 2048, 12288, "http://127.0.0.1/c/f/forum/feed");
        // The path of this URL, /mo/q/help, is what the short-URL report is awaited to contain.
        com.baidu.tieba.trafficStats.appNative.TrafficStatsManager.getInstance().addRecordByName("text/html", 1024, 30720, "http://127.0.0.1/mo/q/help");
        UidTrafficShadow.txBytes = 26000;
        UidTrafficShadow.rxBytes = 150000;
        // Between the two starts received bytes grow from 90000 to 150000, and 60000 / 1024 =
        // 58.59, the KB figure the wait below looks for; sent bytes grow by 6000.
        service.startCommand(0, 2);
        // the second save is done once its launch growth and the entries recorded before it are stored
        Await.until(() -> TrafficStatsReport.buildRecentCmdHtml(1).contains("303001")
                && TrafficStatsReport.buildRecentShortUrlHtml(1).contains("/mo/q/help")
                && TrafficStatsReport.buildRecentLaunchTotalHtml(2).contains("58.59KB"));
        // The flush comes before the database query below, which reads the holder for the stat
        // time getStatTime(0) returns.
        ITrafficStatsNativeManager.getInstance().flushToDatabase();
        System.out.println("stored long-connection holder, mobile download today: "
                + TrafficStatsDatabase.getInstance().queryHolder("l", TrafficStatsUtil.getStatTime(0)).sizeMdf.size);
        // Clearing the log first leaves only what checkLongAlert writes for the loop to print.
        ShadowLog.clear();
        ITrafficStatsNativeManager.getInstance().checkLongAlert();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log: " + item.msg);
        }
        System.out.println(TrafficStatsReport.buildRecentLaunchTotalHtml(2));
        System.out.println(TrafficStatsReport.buildRecentCmdHtml(1));
        System.out.println(TrafficStatsReport.buildRecentShortUrlHtml(1));
        // The service is destroyed last, after every report has been printed.
        service.destroy();
    }

    @Test
    public void squareTab() throws Exception {
        ExampleSquare.run();
    }

    @Test
    public void forumList() throws Exception {
        ExampleForumList.run();
    }

    @Test
    public void forumFeed() throws Exception {
        ExampleForumFeed.run();
    }
}
