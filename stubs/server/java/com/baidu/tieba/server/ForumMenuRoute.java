package com.baidu.tieba.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * "forummenu": the menu of menu_id with its children, from "flist_menus"; menu 0 is the root whose
 * children are the top-level menus.
 */
class ForumMenuRoute implements ContentServer.Route {
    @Override
    public JSONObject answer(ContentServer server, Map<String, String> form) throws Exception {
        JSONObject menu = find(server.data, ForumListRoute.intOf(form, "menu_id"));
        if (menu == null) {
            return ContentServer.error(1, "no such menu");
        }
        return new JSONObject().put("menu", menu);
    }

    static JSONObject find(JSONObject data, int menuId) throws Exception {
        JSONObject root = new JSONObject().put("menu_id", 0).put("menu_name", "").put("menu_type", 0)
                .put("children", data.getJSONArray("flist_menus"));
        return findIn(root, menuId);
    }

    private static JSONObject findIn(JSONObject menu, int menuId) {
        if (menu.optInt("menu_id") == menuId) {
            return menu;
        }
        JSONArray children = menu.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject found = findIn(children.optJSONObject(i), menuId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
