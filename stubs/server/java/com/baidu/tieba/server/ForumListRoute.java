package com.baidu.tieba.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "forumlist": the forums of a menu (menu_id, narrowed to its child named menu_name; 0 = all
 * forums) as the recommend list (order of "flist_recommended") and the hot list (most members
 * first); recommend_type 0 answers both, 1 the recommend list, 2 the hot list; offset and rn page
 * each; is_like marks the forums the posted user likes.
 */
class ForumListRoute implements ContentServer.Route {
    @Override
    public JSONObject answer(ContentServer server, Map<String, String> form) throws Exception {
        int menuId = intOf(form, "menu_id");
        JSONObject menu = ForumMenuRoute.find(server.data, menuId);
        if (menu == null) {
            return ContentServer.error(1, "no such menu");
        }
        JSONArray children = menu.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            if (children.getJSONObject(i).optString("menu_name").equals(form.get("menu_name"))) {
                menu = children.getJSONObject(i);
            }
        }
        Set<Long> members = new HashSet<>();
        collectForums(menu, members);
        List<JSONObject> hot = new ArrayList<>();
        JSONArray forums = server.data.getJSONArray("forums");
        for (int i = 0; i < forums.length(); i++) {
            if (menuId == 0 || members.contains(forums.getJSONObject(i).getLong("forum_id"))) {
                hot.add(forums.getJSONObject(i));
            }
        }
        List<JSONObject> recommend = new ArrayList<>();
        JSONArray recommended = server.data.getJSONArray("flist_recommended");
        for (int i = 0; i < recommended.length(); i++) {
            for (JSONObject forum : hot) {
                if (forum.getLong("forum_id") == recommended.getLong(i)) {
                    recommend.add(forum);
                }
            }
        }
        Collections.sort(hot, (a, b) -> b.optInt("member_count") - a.optInt("member_count"));
        String user = form.get("user");
        Set<Long> liked = user == null || user.isEmpty() ? new HashSet<Long>() : server.likesOf(user);
        int type = intOf(form, "recommend_type");
        JSONObject answer = new JSONObject();
        if (type != 2) {
            answer.put("recommend_list_left", page(recommend, intOf(form, "offset"), intOf(form, "rn"), liked));
        }
        if (type != 1) {
            answer.put("recommend_list_right", page(hot, intOf(form, "offset"), intOf(form, "rn"), liked));
        }
        return answer;
    }

    static int intOf(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(form.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void collectForums(JSONObject menu, Set<Long> into) {
        JSONArray ids = menu.optJSONArray("forum_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            into.add(ids.optLong(i));
        }
        JSONArray children = menu.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            collectForums(children.optJSONObject(i), into);
        }
    }

    private static JSONObject page(List<JSONObject> forums, int offset, int rn, Set<Long> liked) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(forums.size(), offset + rn); i++) {
            JSONObject forum = new JSONObject(forums.get(i).toString());
            list.put(forum.put("is_like", liked.contains(forum.getLong("forum_id")) ? 1 : 0));
        }
        return new JSONObject().put("forum_list", list);
    }
}
