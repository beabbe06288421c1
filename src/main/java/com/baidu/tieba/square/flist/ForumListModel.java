/*
 * Posts every request param plus the current account to "forumlist", checks the reply and turns
 * recommend_list_left and recommend_list_right into arrays of ForumInfoData. A list object missing
 * from the reply stays null, while a list object without a forum_list array becomes an empty
 * array. Failures surface as exceptions whose message is either the network error string or the
 * server's error_msg.
 */
package com.baidu.tieba.square.flist;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.NetWork;
import com.baidu.tieba.square.data.ForumInfoData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The forum lists of one menu from the content server ("forumlist"): the recommend list (left
 * page) and the hot list (right page); recommend_type 0 asks for both, 1 for the recommend list,
 * 2 for the hot list.
 */
public class ForumListModel {
    /**
     * Null when the reply has no recommend_list_left object; the load handler then leaves the left
     * array untouched.
     */
    public List recommend_list_left;
    public List recommend_list_right;

    public static class RequestParams {
        public int menu_id;
        public String menu_name;
        public int menu_type;
        public int parent_menu_id;
        public String parent_menu_name;
        public int offset;
        public int rn;
        public int recommend_type;
    }

    public static class List {
        public ForumInfoData[] forum_list;
    }

    /** Fetches and parses the lists; throws when the server cannot be reached or answers an error. */
    public static ForumListModel new_fetch(RequestParams params) throws Exception {
        NetWork netWork = new NetWork("forumlist");
        netWork.addPostData("menu_id", String.valueOf(params.menu_id));
        netWork.addPostData("menu_name", params.menu_name);
        netWork.addPostData("menu_type", String.valueOf(params.menu_type));
        netWork.addPostData("parent_menu_id", String.valueOf(params.parent_menu_id));
        netWork.addPostData("parent_menu_name", params.parent_menu_name);
        netWork.addPostData("offset", String.valueOf(params.offset));
        netWork.addPostData("rn", String.valueOf(params.rn));
        netWork.addPostData("recommend_type", String.valueOf(params.recommend_type));
        netWork.addPostData("user", TbadkCoreApplication.getCurrentAccount());
        String body = netWork.postNetData();
        // A null body means the post did not get an answer; the exception carries NetWork's own
        // error text.
        if (body == null) {
            throw new Exception(netWork.getErrorString());
        }
        JSONObject json = new JSONObject(body);
        // optInt reads a missing error_code as 0, so a reply without one counts as success.
        if (json.optInt("error_code") != 0) {
            throw new Exception(json.optString("error_msg"));
        }
        ForumListModel model = new ForumListModel();
        // optJSONObject gives null for an absent or non-object value, and parseList passes that
        // null on unchanged.
        model.recommend_list_left = parseList(json.optJSONObject("recommend_list_left"));
        model.recommend_list_right = parseList(json.optJSONObject("recommend_list_right"));
        return model;
    }

    private static List parseList(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray("forum_list");
        List list = new List();
        // The reply's array length sets the slot count, so an absent forum_list gives a
        // zero-length array, the loop does not run and the field is never null.
        list.forum_list = new ForumInfoData[array == null ? 0 : array.length()];
        for (int i = 0; i < list.forum_list.length; i++) {
            list.forum_list[i] = new ForumInfoData();
            list.forum_list[i].parserJson(array.optJSONObject(i));
        }
        return list;
    }
}
