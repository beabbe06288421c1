/*
 * Builds HTML table strings that report recorded traffic, either per day over seven days or per
 * most recent launch, split by total, connection step, long-connection command and URL. Each
 * public build method writes the table, a title row and a header row of eight traffic columns
 * (Wifi then Mobile, four each). It then appends a body made by a private builder from data
 * grouped by a TrafficStatsManager singleton, passing tab-separated value strings through replace
 * calls that turn each tab into a cell boundary. The shared statKeys array fixes the column order
 * for every lookup and sum. When a builder returns null, the body is left out but the table is
 * still closed.
 */
package com.baidu.tieba.trafficStats;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsEntry;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsSnapshot;
import com.baidu.tieba.trafficStats.appNative.TrafficStatsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TrafficStatsReport {

	// Stat key suffixes, one per table column
	private static final String[] statKeys = { TrafficStatsUtil.joinCodes(101, 201, 301),
			TrafficStatsUtil.joinCodes(101, 201, 302),
			TrafficStatsUtil.joinCodes(101, 202, 301),
			TrafficStatsUtil.joinCodes(101, 202, 302),
			TrafficStatsUtil.joinCodes(102, 201, 301),
			TrafficStatsUtil.joinCodes(102, 201, 302),
			TrafficStatsUtil.joinCodes(102, 202, 301),
			TrafficStatsUtil.joinCodes(102, 202, 302) };


	/**
	 * Reads from the TrafficStatsManager of this package, not the appNative one that the grouped
	 * tables use, and writes one row per weekly snapshot.
	 */
	public static String buildWeekTotalHtml() {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近七天每日全量统计</b></tr>");
			result.append("<tr><td>日期</td><td>类型</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				for (TrafficStatsSnapshot snapshot : TrafficStatsManager.getInstance().getWeeklyTraffic()) {
					result.append("<tr><td>");
					// Each snapshot's text becomes cells: a tab splits cells and a newline closes
					// the last one, so "a\tb\n" turns into "a</td><td>b</td>" after the opening
					// "<tr><td>".
					result.append(snapshot.toString().replace("\t","</td><td>").replace("\n", "</td>"));
					result.append("</tr>");
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}


	/**
	 * Per-day table by connection step; a null body, meaning no grouped data, leaves just the
	 * title and header rows.
	 */
	public static String buildWeekTypeHtml() {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近七天每天分类型统计</b></tr>");
			result.append("<tr><td>类型/日期</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				String body = buildWeekTypeBody();
				if (body != null) {
					result.append(body);
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}
	
	/**
	 * Returns null when the appNative manager gives no seven-day grouping, otherwise the joined
	 * rows, which may be empty.
	 */
	private static String buildWeekTypeBody() {
		String result = null;
		HashMap<Long, HashMap<String, TrafficStatsEntry>> group = com.baidu.tieba.trafficStats.appNative.TrafficStatsManager
				.getInstance().groupLast7DaysByType();
		if (group != null) {
			StringBuilder body = new StringBuilder();
			// Walks offsets 0 to 6 in order and looks each day up by the exact millisecond value
			// getDayStartMillis returns, so days missing from the map are skipped and the table
			// can hold fewer than seven dates.
			for (int i = 0; i < 7; i++) {
				long dayStartMillis = TrafficStatsUtil.getDayStartMillis(i);
				if (group.get(dayStartMillis)!=null) {
					
					body.append("<tr><td><b>");
					Date date = new Date(dayStartMillis);
					String string = new SimpleDateFormat("MM-dd").format(date);
					body.append(string);
					body.append("</b></td></tr>");
					// The step rows from formatConnectionRow are whole rows nested inside this one
					// cell; slot 0 is the digit appended to every lookup key in this table.
					body.append("<tr><td>");
					
					String rowString = formatConnectionRow(group.get(dayStartMillis), 0);
					body.append(rowString);
					body.append("</td></tr>");
				}
			}
			result = body.toString();
		}
		return result;
	}

	public static String buildRecentLaunchTotalHtml(final int limit) {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近" + limit + "次启动 每次全量统计</b></tr>");
			result.append("<tr><td>日期</td><td>类型</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");
			{
				// getTrafficRecords must return a non-null list, since its size is read directly;
				// rows follow the list's order.
				ArrayList<TrafficStatsSnapshot> lastRecords = TrafficStatsManager.getInstance()
						.getTrafficRecords(limit);
				for (int i = 0; i < lastRecords.size(); i++) {
					TrafficStatsSnapshot snapshot = lastRecords.get(i);
					result.append("<tr><td>");
					String data = snapshot.toString().replace("\t","</td><td>").replace("\n", "</td>");
					result.append(data);
					result.append("</tr>");
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}

	public static String buildRecentLaunchTypeHtml(final int limit) {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近" + limit + "次启动 每次分类型统计</b></tr>");
			result.append("<tr><td>类型/日期</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				String body = buildRecentLaunchTypeBody(limit);
				if (body != null) {
					result.append(body);
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}

	/**
	 * Writes the newest groups first: keys are sorted ascending and read from the end.
	 */
	private static String buildRecentLaunchTypeBody(final int limit) {
		String result = null;
		HashMap<Long, HashMap<String, TrafficStatsEntry>> group = com.baidu.tieba.trafficStats.appNative.TrafficStatsManager
				.getInstance().groupByDay();
		if (group == null) {
			result = null;
		} else {
			StringBuilder body = new StringBuilder();
			{
				Long[] dayKeys = group.keySet().toArray(new Long[group.size()]);
				Arrays.sort(dayKeys);
				for (int i = dayKeys.length - 1; i >= 0; i--) {
					// Counts groups already written; with five keys and limit 2, i=4 and i=3 are
					// written and i=2 breaks. A limit of zero or less writes nothing.
					if (dayKeys.length - 1 - i >= limit) {
						break;
					}
					Long key = dayKeys[i];
					HashMap<String, TrafficStatsEntry> item = group.get(key);
					if (item != null) {

						body.append("<tr><td>");
						Date date = new Date(key);
						String string = new SimpleDateFormat("MM-dd HH:mm:ss")
								.format(date);
						body.append(string);
						body.append("</td></tr>");
						body.append("<tr><td>");
						
						// Slot 1 here versus 0 in the seven-day table, so the two tables read
						// different keys from the same kind of map.
						String rowString = formatConnectionRow(item, 1);
						body.append(rowString);
						body.append("</td></tr>");
					}
				}

			}
			result = body.toString();
		}
		return result;
	}

	/**
	 * Six rows in fixed order for step codes 2, 1, 3, 4, 6, 5, each labelled in its first cell and
	 * filled from formatSlotValues; returns null only for a null map.
	 */
	private static String formatConnectionRow(
			HashMap<String, TrafficStatsEntry> stepMap, final int slot) {
		if (stepMap == null) {
			return null;
		}
		// A value string ending in a tab leaves an open empty cell after the replace, which the
		// following "</td></tr>" closes: "0B\t" becomes "0B</td><td></td></tr>".
		return new StringBuilder().append("<tr><td>短连</td><td>")
				.append(formatSlotValues(2, stepMap, slot).replace("\t","</td><td>"))
				.append("</td></tr>").append("<tr><td>长连</td><td>")
				.append(formatSlotValues(1, stepMap, slot).replace("\t","</td><td>"))
				.append("</td></tr>").append("<tr><td>图片</td><td>")
				.append(formatSlotValues(3, stepMap, slot).replace("\t","</td><td>"))
				.append("</td></tr>").append("<tr><td>下载</td><td>")
				.append(formatSlotValues(4, stepMap, slot).replace("\t","</td><td>"))
				.append("</td></tr>").append("<tr><td>直播</td><td>")
				.append(formatSlotValues(6, stepMap, slot).replace("\t","</td><td>"))
				.append("</td></tr>").append("<tr><td>其他</td><td>")
				.append(formatSlotValues(5, stepMap, slot).replace("\t","</td><td>"))
				.append("</td></tr>")
				.toString();
	}

	/**
	 * Builds eight values for one step. Each key is the step's letter from codeLetter joined by
	 * StringUtils.string with a stat suffix, then the slot digit is appended. Returns null when
	 * codeLetter yields null or the map is null.
	 */
	private static String formatSlotValues(
			final int step, HashMap<String, TrafficStatsEntry> stepMap, final int slot) {
		if (TrafficStatsUtil.codeLetter(step) == null || stepMap == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (String key : statKeys) {
			key = StringUtils.string(TrafficStatsUtil.codeLetter(step), key);
			// Plain string concatenation, so slot 1 adds the character "1" to the end of the key.
			key = key + slot;
			// A missing key and a key mapped to null both print "0B" with a tab, so every column
			// stays filled.
			if (stepMap.containsKey(key)) {
				if (stepMap.get(key) == null) {
					result.append("0B").append("\t");
				} else {
					// Appended with no separator added here, so the column break has to come from
					// the entry's own text.
					result.append(stepMap.get(key).toString());
				}
			} else {
				result.append("0B\t");
			}
		}
		return result.toString();
	}

	/**
	 * Tabs from the body become cell breaks here, once for the whole body, rather than inside the
	 * body builder.
	 */
	public static String buildRecentUrlDownloadHtml(final int limit) {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近 " + limit + "次 URL下载统计</b></tr>");
			result.append("<tr><td>时间/url</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				String body = buildRecentUrlDownloadBody(limit);
				if (body != null) {
					result.append(body.replace("\t","</td><td>"));
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}

	/**
	 * loadEntries must return a non-null list. Each entry yields a time row from its end time,
	 * then a row holding the shortened URL and eight value cells.
	 */
	private static String buildRecentUrlDownloadBody(final int limit) {
		StringBuilder result = new StringBuilder();
		ArrayList<TrafficStatsEntry> entries = com.baidu.tieba.trafficStats.appNative.TrafficStatsManager
				.getInstance().loadEntries(limit);

		for (int i = 0; i < entries.size(); i++) {
			TrafficStatsEntry entry = entries.get(i);
			{
				result.append("<tr><td>");

				Date date = new Date(entry.getEndTime());
				String string = new SimpleDateFormat("MM-dd HH:mm:ss")
						.format(date);
				result.append(string);
				result.append("</td></tr>");

				result.append("<tr><td>");
				result.append(abbreviateUrl(entry.getUrl()));
				result.append("</td>");
				result.append("<td>");

				// Matches the entry's type against step 4's letter joined with each suffix. A
				// prefix match prints the entry in that column and any other column prints "0B",
				// so an entry appears under each suffix its type starts with; every value is
				// preceded by a space.
				for (String state : statKeys) {
					String key = StringUtils.string(TrafficStatsUtil.codeLetter(4), state);
					result.append(" ");
					if (entry.getType().startsWith(key)) {
						result.append(entry.toString());
					} else {
						result.append("0B\t");
					}
				}
				result.append("</td></tr>");
			}
		}
		return result.toString();
	}

	/**
	 * Per-launch table of long-connection commands, covering at most limit groups.
	 */
	public static String buildRecentCmdHtml(final int limit) {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近" + limit + "次启动 长连接分CMD统计</b></tr>");
			result.append("<tr><td>类型/日期</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				String body = buildRecentCmdBody(limit);
				if (body != null) {
					result.append(body);
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}

	/**
	 * Per-launch table of short-connection URLs, covering at most limit groups.
	 */
	public static String buildRecentShortUrlHtml(final int limit) {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近" + limit + "次启动短链接Url统计</b></tr>");
			result.append("<tr><td>类型/日期</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				String body = buildRecentShortUrlBody(limit);
				if (body != null) {
					result.append(body);
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}

	/**
	 * Groups by day and source from the appNative manager, newest first and capped by limit as in
	 * buildRecentLaunchTypeBody. Each group gets a bold time row carrying column totals, then one
	 * nested row per command.
	 */
	private static String buildRecentCmdBody(final int limit) {
		String result = null;
		HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> group = com.baidu.tieba.trafficStats.appNative.TrafficStatsManager
				.getInstance().groupByDayAndSource();
		if (group == null) {
			result = null;
		} else {
			StringBuilder body = new StringBuilder();
			{
				Long[] dayKeys = group.keySet().toArray(new Long[group.size()]);
				Arrays.sort(dayKeys);
				for (int i = dayKeys.length - 1; i >= 0; i--) {
					if (dayKeys.length - 1 - i >= limit) {
						break;
					}
					Long key = dayKeys[i];
					HashMap<String, HashMap<String, TrafficStatsEntry>> cmdMap = group
							.get(key);
					if (cmdMap != null) {
						body.append("<tr><td><b>");
						Date date = new Date(key);
						String string = new SimpleDateFormat("MM-dd HH:mm:ss")
								.format(date);
						body.append(string);
						body.append("</b></td><td>");
						
						// The totals sit on the same row as the timestamp, one cell per stat
						// suffix.
						String rowString = sumTrafficBytes(group.get(key));
						body.append(rowString.replace("\t","</td><td>"));
						body.append("</td></tr>");
						body.append("<tr><td>");
						
						// Argument 1 makes formatKeyValues build each key from the command name,
						// the suffix and 1.
						rowString = formatUrlRows(cmdMap, 1);
						body.append(rowString);
						body.append("</td></tr>");
					}
				}

			}
			result = body.toString();
		}
		return result;
	}

	/**
	 * Same layout as buildRecentCmdBody, but the data is grouped by day and URL.
	 */
	private static String buildRecentShortUrlBody(final int limit) {
		String result = null;
		HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> group = com.baidu.tieba.trafficStats.appNative.TrafficStatsManager
				.getInstance().groupByDayAndUrl();
		if (group == null) {
			result = null;
		} else {
			StringBuilder body = new StringBuilder();
			{
				Long[] dayKeys = group.keySet().toArray(new Long[group.size()]);
				Arrays.sort(dayKeys);
				for (int i = dayKeys.length - 1; i >= 0; i--) {
					if (dayKeys.length - 1 - i >= limit) {
						break;
					}
					Long key = dayKeys[i];
					HashMap<String, HashMap<String, TrafficStatsEntry>> urlMap = group
							.get(key);
					if (urlMap != null) {
						body.append("<tr><td><b>");
						Date date = new Date(key);
						String string = new SimpleDateFormat("MM-dd HH:mm:ss")
								.format(date);
						body.append(string);
						body.append("</b></td><td>");
						
						String rowString = sumTrafficBytes(group.get(key));
						body.append(rowString.replace("\t","</td><td>"));
						body.append("</td></tr>");
						body.append("<tr><td>");

						// With 4, formatKeyValues looks up the bare suffixes, not qualified by URL
						// or slot.
						rowString = formatUrlRows(urlMap, 4);
						body.append(rowString);
						body.append("</td></tr>");
					}
				}

			}
			result = body.toString();
		}
		return result;
	}

	/**
	 * Seven-day table of short-connection URLs.
	 */
	public static String buildWeekShortUrlHtml() {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近七天短链接URL统计</b></tr>");
			result.append("<tr><td>类型/日期</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				String body = buildWeekShortUrlBody();
				if (body != null) {
					result.append(body);
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}
	
	/**
	 * Logs the group count, then writes days in offset order 0 to 6 as in buildWeekTypeBody, each
	 * with a totals row and per-URL rows.
	 */
	private static String buildWeekShortUrlBody() {
		String result = null;
		HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> group = com.baidu.tieba.trafficStats.appNative.TrafficStatsManager
				.getInstance().groupLast7DaysByUrl();
		if (group != null) {
			BdLog.i("get7DaysShortUrlDataString perWeekTable.size() = "+ group.size());
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				long dayStartMillis = TrafficStatsUtil.getDayStartMillis(i);
				if (group.get(dayStartMillis)!=null) {
					
					body.append("<tr><td><b>");
					Date date = new Date(dayStartMillis);
					String string = new SimpleDateFormat("MM-dd").format(date);
					body.append(string);
					body.append("</b></td><td>");
					
					String rowString = sumTrafficBytes(group.get(dayStartMillis));
					body.append(rowString.replace("\t","</td><td>"));
					body.append("</td></tr>");
					
					body.append("<tr><td>");
					
					// 3, like 4, makes formatKeyValues look up the bare suffixes.
					rowString = formatUrlRows(group.get(dayStartMillis), 3);
					body.append(rowString);
					body.append("</td></tr>");
				}
			}
			result = body.toString();
		}
		return result;
	}

	/**
	 * Seven-day table of long-connection commands.
	 */
	public static String buildWeekCmdHtml() {
		StringBuilder result = new StringBuilder();
		{
			result.append("<table border=\"1\" cellspacing=\"0\">");
			result.append("<tr><b>最近七天长连接分CMD统计</b></tr>");
			result.append("<tr><td>类型/日期</td><td>Wifi前上</td><td>后上</td><td>前下</td><td>后下</td>"
					+ "<td>Mobile前上</td><td>后上</td><td>前下</td><td>后下</td></tr>");

			{
				String body = buildWeekCmdBody();
				if (body != null) {
					result.append(body);
				}
			}
			result.append("</table>");
		}
		return result.toString();
	}
	
	/**
	 * Same day walk as buildWeekShortUrlBody over groupLast7Days; 0 as the last formatUrlRows
	 * argument makes keys end in the command name, the suffix and 0.
	 */
	private static String buildWeekCmdBody() {
		String result = null;
		HashMap<Long, HashMap<String, HashMap<String, TrafficStatsEntry>>> group = com.baidu.tieba.trafficStats.appNative.TrafficStatsManager
				.getInstance().groupLast7Days();
		if (group != null) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				long dayStartMillis = TrafficStatsUtil.getDayStartMillis(i);
				if (group.get(dayStartMillis)!=null) {
					
					body.append("<tr><td><b>");
					Date date = new Date(dayStartMillis);
					String string = new SimpleDateFormat("MM-dd").format(date);
					body.append(string);
					body.append("</b></td><td>");
					
					String rowString = sumTrafficBytes(group.get(dayStartMillis));
					body.append(rowString.replace("\t","</td><td>"));
					body.append("</td></tr>");
					
					body.append("<tr><td>");
					
					rowString = formatUrlRows(group.get(dayStartMillis), 0);
					body.append(rowString);
					body.append("</td></tr>");
				}
			}
			result = body.toString();
		}
		return result;
	}

	/**
	 * Sums bytes per column across every inner entry: an inner key adds its entry's byte count to
	 * column i whenever it contains statKeys[i]. Each of the eight totals is then formatted by
	 * formatBytes and followed by a tab. The map and its inner maps must be non-null; an empty map
	 * yields eight formatted zero totals.
	 */
	private static String sumTrafficBytes(
			HashMap<String, HashMap<String, TrafficStatsEntry>> cmdMap) {
		int rll = 8; // result len
		long[] result = new long[rll];
		StringBuilder resultString = new StringBuilder();

		{
			Iterator<String> cmds = cmdMap.keySet().iterator();
			while (cmds.hasNext()) {
				String cmd = cmds.next();
				HashMap<String, TrafficStatsEntry> keyMap = cmdMap.get(cmd);
				Iterator<String> keys = keyMap.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					TrafficStatsEntry entry = keyMap.get(key);
					{
						// The array has eight slots, one per suffix, so index i here lines up with
						// column i of the header.
						for (int i = 0; i < statKeys.length; i++) {
							if (key.contains(statKeys[i])) {
								result[i] += entry.getBytes();
							}
						}
					}
				}
			}
		}

		{
			for (int i = 0; i < result.length; i++) {
				long item = result[i];
				resultString.append(TrafficStatsUtil.formatBytes(item)).append(
						"\t");
			}
		}
		return resultString.toString();
	}

	/**
	 * Writes one row per key in ascending string order, with a shortened label in the first cell
	 * and eight values after it. The limit argument is passed to formatKeyValues and decides how
	 * lookup keys are built. Returns null for a null map.
	 */
	private static String formatUrlRows(
			HashMap<String, HashMap<String, TrafficStatsEntry>> cmdMap,
			final int limit) {
		String result = null;
		if (cmdMap != null) {
			StringBuilder body = new StringBuilder();
			{
				String[] cmds = cmdMap.keySet().toArray(new String[cmdMap.size()]);
				Arrays.sort(cmds);
				
				for (int i = 0; i < cmds.length; i++) {
					String cmd = cmds[i];
					HashMap<String, TrafficStatsEntry> item = cmdMap.get(cmd);

					// Drops everything up to and including the first ".baidu.com", ten characters,
					// so a key whose host ends in that suffix keeps only the path after it, such
					// as /x/y.
					String label = cmd.contains(".baidu.com")?
							cmd.substring(cmd.indexOf(".baidu.com") + 10)
							:cmd;
					label = abbreviateUrl(label);
					body.append("<tr><td>" + label + "</td>");
					body.append("<td>");
					// The unshortened key goes in as head, and its inner map goes in as item.
					String strings = formatKeyValues(cmd, item, limit);
					body.append(strings.replace("\t", "</td><td>"));
					
					body.append("</td></tr>");
				}
			}
			result = body.toString();
		}
		return result;
	}

	/**
	 * Strings over 50 characters keep the first 35 and the last 10 joined by " ... ", so an
	 * 80-character URL shrinks to 50; 50 or fewer pass unchanged. The argument must be non-null.
	 */
	private static String abbreviateUrl(String url) {
		int length = url.length();
		return length > 50 ? url.substring(0, 35) + " ... "
				+ url.substring(length - 10, length) : url;
	}

	/**
	 * Prints eight tab-separated values from item in statKeys order, using "0B" for keys absent or
	 * mapped to null; returns null when item is null.
	 */
	private static String formatKeyValues(final String head,
			HashMap<String, TrafficStatsEntry> item, final int limit) {
		if (item == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		{
			for (String key : statKeys) {
				// For 3 and 4 the bare suffix is the key; any other value builds the key from
				// head, the suffix and the number via StringUtils.string.
				if (limit != 4 && limit != 3) {
					key = StringUtils.string(head, key, limit);
				}
				if (item.containsKey(key)) {
					if (item.get(key) == null) {
						result.append("0B").append("\t");
					} else {
						result.append(item.get(key).toString());
					}
				} else {
					result.append("0B\t");
				}

			}
		}
		return result.toString();
	}


}
