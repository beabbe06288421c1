package com.baidu.tieba.square.data;

import org.json.JSONObject;

/**
 * One forum of a forum list row: its id and name, what the row shows (explanation, member count)
 * and whether the signed-in account likes it (is_like 1).
 */
public class ForumInfoData {
    public long forum_id;
    public String forum_name;
    public String explain;
    public int member_count;
    public int is_like;

    public void parserJson(JSONObject json) {
        this.forum_id = json.optLong("forum_id");
        this.forum_name = json.optString("forum_name");
        this.explain = json.optString("explain");
        this.member_count = json.optInt("member_count");
        this.is_like = json.optInt("is_like");
    }
}
