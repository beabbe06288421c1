package com.baidu.tieba.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The feed of an account: the threads (forum_feed_threads) of the forums it likes, newest first,
 * page pn of rn threads, with the forum's name and whether more pages remain.
 */
class ForumFeedRoute implements ContentServer.Route {
    @Override
    public JSONObject answer(ContentServer server, Map<String, String> form) throws Exception {
        String account = form.get("account");
        if (account == null || account.isEmpty()) {
            return ContentServer.error(1, "Please sign in to see your feed");
        }
        Set<Long> likes = server.likesOf(account);
        JSONArray threads = server.data.getJSONArray("forum_feed_threads");
        List<JSONObject> feed = new ArrayList<>();
        for (int i = 0; i < threads.length(); i++) {
            if (likes.contains(threads.getJSONObject(i).getLong("forum_id"))) {
                feed.add(threads.getJSONObject(i));
            }
        }
        Collections.sort(feed, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("create_time"), a.optLong("create_time"));
            }
        });
        int pn = Integer.parseInt(form.getOrDefault("pn", "1"));
        int rn = Integer.parseInt(form.getOrDefault("rn", "10"));
        int from = Math.min((pn - 1) * rn, feed.size());
        int to = Math.min(from + rn, feed.size());
        JSONArray page = new JSONArray();
        for (JSONObject thread : feed.subList(from, to)) {
            page.put(new JSONObject(thread.toString()).put("forum_name", forumName(server, thread.getLong("forum_id"))));
        }
        JSONObject paging = new JSONObject().put("pn", pn).put("rn", rn).put("has_more", to < feed.size() ? 1 : 0);
        return new JSONObject().put("feed_list", page).put("page", paging);
    }

    private static String forumName(ContentServer server, long forumId) throws Exception {
        JSONArray forums = server.data.getJSONArray("forums");
        for (int i = 0; i < forums.length(); i++) {
            if (forums.getJSONObject(i).getLong("forum_id") == forumId) {
                return forums.getJSONObject(i).getString("forum_name");
            }
        }
        return "";
    }
}
