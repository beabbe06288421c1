package com.baidu.tieba.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The square page: the banners of the data's "square" entry and its recommend list, where each
 * group's forum_ids become a forum_list of the data's forums (unknown ids are left out).
 */
class SquareRoute implements ContentServer.Route {
    @Override
    public JSONObject answer(ContentServer server, Map<String, String> form) throws Exception {
        JSONObject square = server.data.optJSONObject("square");
        if (square == null) {
            return ContentServer.error(1, "the square page is not available");
        }
        Map<Long, JSONObject> forums = new HashMap<>();
        JSONArray forumArray = server.data.optJSONArray("forums");
        for (int i = 0; forumArray != null && i < forumArray.length(); i++) {
            forums.put(forumArray.getJSONObject(i).getLong("forum_id"), forumArray.getJSONObject(i));
        }
        JSONArray newList = new JSONArray();
        JSONArray recommends = square.optJSONArray("recommends");
        for (int i = 0; recommends != null && i < recommends.length(); i++) {
            JSONObject item = new JSONObject(recommends.getJSONObject(i).toString());
            JSONArray ids = (JSONArray) item.remove("forum_ids");
            if (ids != null) {
                JSONArray forumList = new JSONArray();
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject forum = forums.get(ids.getLong(j));
                    if (forum != null) {
                        forumList.put(forum);
                    }
                }
                item.put("forum_list", forumList);
            }
            newList.put(item);
        }
        return new JSONObject()
                .put("banner", square.has("banners") ? square.getJSONArray("banners") : new JSONArray())
                .put("prevtime", square.optLong("prevtime"))
                .put("new_recommend_topic", new JSONObject().put("new_list", newList));
    }
}
