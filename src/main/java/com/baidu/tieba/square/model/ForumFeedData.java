package com.baidu.tieba.square.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the feed: the cached first page or a page of the content server, or the error
 * code and message of a failed load (feedInfo is then null).
 */
public class ForumFeedData {
    public FeedInfo feedInfo;
    public boolean fromCache = false;
    public int errorCode = 0;
    public String errorMsg = "";

    public static class FeedInfo {
        private final List<FeedThread> feedList = new ArrayList<FeedThread>();
        boolean hasMore = false;

        public List<FeedThread> getFeedList() {
            return feedList;
        }
    }

    public static class FeedThread {
        public long forumId;
        public String forumName;
        public String title;
        public String link;
        public long createTime;
    }

    /** Reads an answer: error_code and error_msg, then the threads of feed_list and page.has_more. */
    void parseJson(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        errorCode = json.optInt("error_code");
        errorMsg = json.optString("error_msg");
        if (errorCode != 0) {
            return;
        }
        feedInfo = new FeedInfo();
        JSONArray list = json.getJSONArray("feed_list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            FeedThread thread = new FeedThread();
            thread.forumId = item.optLong("forum_id");
            thread.forumName = item.optString("forum_name");
            thread.title = item.optString("title");
            thread.link = item.optString("link");
            thread.createTime = item.optLong("create_time");
            feedInfo.feedList.add(thread);
        }
        feedInfo.hasMore = json.getJSONObject("page").optInt("has_more") == 1;
    }
}
