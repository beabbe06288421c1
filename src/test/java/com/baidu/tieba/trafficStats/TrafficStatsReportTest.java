package com.baidu.tieba.trafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.tieba.trafficStats.appNative.TrafficStatsEntry;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsSnapshot;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;
import com.baidu.tieba.trafficStats.appStorage.NativeTrafficDao;
import com.baidu.tieba.trafficStats.appStorage.TrafficTables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatsReportTest {
    private static final String URL = "http://127.0.0.1/pic/a.jpg";
    private final long noon = TrafficStatsUtil.getDayStartMillis(0) + 12 * 3600000L;

    private void row(String type, String source, int statsType, long bytes, String url) {
        TrafficStatsEntry entry = new TrafficStatsEntry(type, source, "w", "u", "f", noon, bytes, url, statsType);
        entry.setStartTime(noon);
        NativeTrafficDao.getInstance().addTrafficStatsItem(entry);
    }

    @Before
    public void setUp() {
        TrafficTables.clear();
        row("swuf0", "s", 0, 2048, null);
        row("lwuf1", "l", 1, 3072, null);
        row("303001wuf0", "303001", 0, 5120, null);
        row("303001wuf1", "303001", 1, 6144, null);
        row("1001wuf3" + URL.hashCode(), "1001", 3, 7168, URL);
        row("1001wuf4" + URL.hashCode(), "1001", 4, 8192, URL);
        row("dwuf2" + URL.hashCode(), "d", 2, 2 * 1048576L, URL);
        TrafficStatsSnapshot snapshot = new TrafficStatsSnapshot();
        snapshot.time = noon;
        snapshot.mobileRxBytes = 9216;
        snapshot.sourceType = 0;
        TrafficStatsSnapshot launch = new TrafficStatsSnapshot(snapshot);
        launch.sourceType = 1;
        launch.wifiRxBytes = 1024;
        TrafficTables.db().insert("table_trafficstats_app", null, values(snapshot));
        TrafficTables.db().insert("table_trafficstats_app", null, values(launch));
    }

    private static android.content.ContentValues values(TrafficStatsSnapshot s) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("time", s.time);
        v.put("StatsType", s.sourceType);
        v.put("uwfSize", s.wifiRxBytes);
        v.put("umfSize", s.mobileRxBytes);
        return v;
    }

    @Test
    public void reportsBuildTablesFromStoredRows() {
        String weekTotal = TrafficStatsReport.buildWeekTotalHtml();
        assertEquals(7, weekTotal.split("<tr><td>").length - 2);
        assertTrue(weekTotal.contains("9.0KB"));
        assertTrue(TrafficStatsReport.buildWeekTypeHtml().contains("<tr><td>短连</td><td>2.0KB</td><td>0B</td>"));
        assertTrue(TrafficStatsReport.buildRecentLaunchTotalHtml(3).contains("1.0KB"));
        assertTrue(TrafficStatsReport.buildRecentLaunchTypeHtml(3).contains("<tr><td>长连</td><td>3.0KB</td>"));
        assertTrue(TrafficStatsReport.buildRecentUrlDownloadHtml(3).contains(URL + "</td><td> 2.0MB</td><td> 0B"));
        assertTrue(TrafficStatsReport.buildRecentCmdHtml(3).contains("<tr><td>303001</td><td>6.0KB</td>"));
        assertTrue(TrafficStatsReport.buildRecentShortUrlHtml(3).contains("<tr><td>" + URL + "</td><td>8.0KB</td>"));
        assertTrue(TrafficStatsReport.buildWeekShortUrlHtml().contains("<tr><td>" + URL + "</td><td>7.0KB</td>"));
        assertTrue(TrafficStatsReport.buildWeekCmdHtml().contains("<tr><td>303001</td><td>5.0KB</td>"));
    }

    @Test
    public void reportsWithoutRowsKeepTitleAndHeader() {
        TrafficTables.clear();
        String html = TrafficStatsReport.buildWeekShortUrlHtml() + TrafficStatsReport.buildRecentCmdHtml(3);
        assertEquals(2, html.split("类型/日期").length - 1);
        assertTrue(!html.contains(URL) && !html.contains("303001"));
    }
}
