package com.baidu.tieba.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/** "like": the posted user likes forum_id (one of "forums"); kept in the server's likes of that user. */
class LikeRoute implements ContentServer.Route {
    @Override
    public JSONObject answer(ContentServer server, Map<String, String> form) throws Exception {
        String user = form.get("user");
        if (user == null || user.isEmpty()) {
            return ContentServer.error(1, "not signed in");
        }
        long forumId = ForumListRoute.intOf(form, "forum_id");
        JSONArray forums = server.data.getJSONArray("forums");
        for (int i = 0; i < forums.length(); i++) {
            if (forums.getJSONObject(i).getLong("forum_id") == forumId) {
                server.likesOf(user).add(forumId);
                return new JSONObject().put("forum_id", forumId);
            }
        }
        return ContentServer.error(2, "no such forum");
    }
}
