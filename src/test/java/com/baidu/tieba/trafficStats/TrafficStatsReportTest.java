/*
 * Checks the HTML traffic reports built from stored rows. setUp sets the default time zone so that
 * it is noon locally now. It then stores native rows for categories s, l and 303001, two URL
 * records made through the manager, and two app snapshots, one general and one for a launch. One
 * test reads each report and matches a formatted size; the other empties the tables and expects
 * only titles and headers. tearDown restores the original zone.
 */
package com.baidu.tieba.trafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsEntry;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsManager;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsSnapshot;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;
import com.baidu.tieba.trafficStats.appStorage.NativeTrafficDao;
import com.baidu.tieba.trafficStats.appStorage.TrafficTables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatsReportTest {
    private static final String URL = "http://127.0.0.1/pic/a.jpg";
    private static final String APK = "http://127.0.0.1/app.apk";
    private static final TimeZone ZONE = TimeZone.getDefault();
    private long noon;

    /**
     * Rows with statsType 0 feed the week reports and rows with 1 the recent-launch reports, going
     * by the sizes asserted below: 2048 and 5120 bytes show as 2.0KB and 5.0KB in week tables,
     * 3072 and 6144 as 3.0KB and 6.0KB in launch tables.
     */
    private void row(String type, String source, int statsType, long bytes, String url) {
        TrafficStatsEntry entry = new TrafficStatsEntry(type, source, "w", "u", "f", noon, bytes, url, statsType);
        entry.setStartTime(noon);
        NativeTrafficDao.getInstance().addTrafficStatsItem(entry);
    }

    @Before
    public void setUp() {
        // a zone where it is noon now, so URL rows stamped with the next full hour stay on today
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        // Noon today, taken as the start of today plus twelve hours in the zone just set.
        noon = TrafficStatsUtil.getDayStartMillis(0) + 12 * 3600000L;
        TrafficTables.clear();
        row("swuf0", "s", 0, 2048, null);
        row("lwuf1", "l", 1, 3072, null);
        row("303001wuf0", "303001", 0, 5120, null);
        row("303001wuf1", "303001", 1, 6144, null);
        // the host's calls for two HTTP answers; the launch's URL rows take its time
        SharedPrefHelper.getInstance().putLong("log_stat_traffic_time", noon);
        // The 8192-byte html answer appears as 8.0KB in the short-URL reports, and the 2 ×
        // 1048576-byte package download appears as " 2.0MB" in the download report.
        TrafficStatsManager.getInstance().addRecordByName("text/html", 8192, 0, URL);
        TrafficStatsManager.getInstance().addRecordByName("application/vnd.android.package-archive", 0, 2 * 1048576L, APK);
        TrafficStatsManager.getInstance().persist();
        TrafficStatsSnapshot snapshot = new TrafficStatsSnapshot();
        snapshot.time = noon;
        snapshot.mobileFrontUp = 9216;
        snapshot.sourceType = 0;
        // launch is built from snapshot and then set to source type 1 with 1024 Wi-Fi front upload
        // bytes; the week total shows the 9216 mobile bytes as 9.0KB and the recent-launch total
        // shows 1.0KB.
        TrafficStatsSnapshot launch = new TrafficStatsSnapshot(snapshot);
        launch.sourceType = 1;
        launch.wifiFrontUp = 1024;
        TrafficTables.db().insert("table_trafficstats_app", null, values(snapshot));
        TrafficTables.db().insert("table_trafficstats_app", null, values(launch));
    }

    /**
     * Maps a snapshot's time, source type and two front upload sizes to table_trafficstats_app
     * column names; no other field is stored.
     */
    private static android.content.ContentValues values(TrafficStatsSnapshot s) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("time", s.time);
        v.put("StatsType", s.sourceType);
        v.put("uwfSize", s.wifiFrontUp);
        v.put("umfSize", s.mobileFrontUp);
        return v;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void reportsBuildTablesFromStoredRows() {
        String weekTotal = TrafficStatsReport.buildWeekTotalHtml();
        // Splitting yields one piece per <tr><td> row plus the text before the first, so the
        // assertion expects eight such rows: seven and one more.
        assertEquals(7, weekTotal.split("<tr><td>").length - 2);
        assertTrue(weekTotal.contains("9.0KB"));
        assertTrue(TrafficStatsReport.buildWeekTypeHtml().contains("<tr><td>短连</td><td>2.0KB</td><td>0B</td>"));
        assertTrue(TrafficStatsReport.buildRecentLaunchTotalHtml(3).contains("1.0KB"));
        assertTrue(TrafficStatsReport.buildRecentLaunchTypeHtml(3).contains("<tr><td>长连</td><td>3.0KB</td>"));
        assertTrue(hasRow(TrafficStatsReport.buildRecentUrlDownloadHtml(3), APK, " 2.0MB"));
        assertTrue(TrafficStatsReport.buildRecentCmdHtml(3).contains("<tr><td>303001</td><td>6.0KB</td>"));
        assertTrue(hasRow(TrafficStatsReport.buildRecentShortUrlHtml(3), URL, "8.0KB"));
        assertTrue(hasRow(TrafficStatsReport.buildWeekShortUrlHtml(), URL, "8.0KB"));
        assertTrue(TrafficStatsReport.buildWeekCmdHtml().contains("<tr><td>303001</td><td>5.0KB</td>"));
    }

    /** The label's row has the size in one column and nothing in the columns before it. */
    private static boolean hasRow(String html, String label, String size) {
        // Label and size are matched literally, with any number of zero-size columns, each
        // optionally led by a space, allowed between them, e.g. "app.apk</td><td> 0B</td><td>
        // 2.0MB</td>".
        return Pattern.compile(Pattern.quote(label) + "</td>(<td> ?0B</td>)*<td>" + size + "</td>").matcher(html).find();
    }

    @Test
    public void reportsWithoutRowsKeepTitleAndHeader() {
        TrafficTables.clear();
        String html = TrafficStatsReport.buildWeekShortUrlHtml() + TrafficStatsReport.buildRecentCmdHtml(3);
        // The header text appears once per table, so two occurrences mean both empty reports kept
        // their header.
        assertEquals(2, html.split("类型/日期").length - 1);
        // After clearing, neither the URL nor the command category appears.
        assertTrue(!html.contains(URL) && !html.contains("303001"));
    }
}
