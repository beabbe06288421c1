/*
 * Holds the square page's data, read from a JSON response or from a cached string. It keeps a
 * banner list, a flat list of promoted items from new_list types 1 and 3, and a flat list of forum
 * groups and their rows from types 2 and 0. It also keeps a topic list with every non-null
 * new_list entry. parserJson(String) fills the first three lists through parserJson(JSONObject),
 * then reads the same string again for the topics. toJsonString writes banners, prevtime and the
 * topics back under the same keys, so parsing its output rebuilds every list. Parse calls append
 * to the lists and never clear them, and exceptions are caught and logged rather than thrown.
 */
package com.baidu.tieba.square.square;

import android.text.TextUtils;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.core.data.BannerData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareData
{
	/**
	 * Only entries that have both a big picture URL and a link end up here. setBanners can swap in
	 * another list or null, and isEmpty and toJsonString allow for null.
	 */
	private ArrayList<BannerData> banners = new ArrayList<BannerData>();
	/**
	 * Holds promoted entries in new_list order. toJsonString does not write this list, but parsing
	 * its output rebuilds the list from the topics.
	 */
	private ArrayList<RecommendItem> recommendItems = new ArrayList<RecommendItem>();
	/**
	 * Each group header is followed by its forum rows in one list, so each position holds either a
	 * header or a forum row.
	 */
	private ArrayList<ForumGroupItem> forumItems = new ArrayList<ForumGroupItem>();
	/**
	 * Keeps every non-null new_list entry whatever its type, so toJsonString can write the array
	 * back. isEmpty ignores this list.
	 */
	private ArrayList<RecommendTopic> topics = new ArrayList<RecommendTopic>();
        
        /**
         * Read from the prevtime key, with 0 when the key is absent or not a number, and always
         * written back by toJsonString.
         */
        private long prevTime;
        
        /**
         * Starts true and is only ever set to false, by a null or empty string or by an error
         * caught in either parserJson. Once it is false, isEmpty returns true.
         */
        private boolean isSuccess = true;
        
	public boolean isValid()
	{
		return true;
	}
        
        /**
         * Returns the live list, not a copy, so changes made by the caller show up in this object.
         */
        public ArrayList<ForumGroupItem> getForumItems() {
            return forumItems;
        }
	
        public ArrayList<RecommendItem> getRecommendItems() {
            return recommendItems;
        }
        
        public ArrayList<BannerData> getBanners() {
            return banners;
        }

        /**
         * Replaces the list reference, so later parses add banners to the list passed here.
         */
        public void setBanners(ArrayList<BannerData> banners) {
            this.banners = banners;
        }
        
        public void setPrevTime(long prevTime) {
            this.prevTime = prevTime;
        }
        
        /**
         * A null or empty string only marks the parse as failed and leaves every list unchanged.
         * Otherwise banners, prevTime and the two flat lists are filled first, and then the
         * topics.
         */
        public void parserJson(String json)
	{
            if (json == null || json.length() < 1) {
                isSuccess = false;
                return;
            }
            try {
                // A malformed string throws here, before any list is touched, and the catch below
                // records it as a failure.
                JSONObject jsonObj = new JSONObject(json);
                // This overload catches its own errors, so topic parsing still runs after a
                // failure inside it.
                parserJson(jsonObj);
                
                // 解析推荐话题信息
                parseTopics(json);
            } catch (Exception ex) {
                isSuccess = false;
                BdLog.e(ex.toString());
            }
	}
        
        /**
         * A null object is ignored and not marked as a failure. Each part is read on its own, so a
         * missing key only leaves that part empty.
         */
        public void parserJson(JSONObject json) {
            if (json == null)
                return;
            try {
                // 首部banner信息
                JSONArray bannerArray = json.optJSONArray("banner");
                parseBanners(bannerArray);
                
                prevTime = json.optLong("prevtime");
                        
                // 话题推荐
                JSONObject topicObj = json.optJSONObject("new_recommend_topic");
                // Without new_recommend_topic, neither recommendItems nor forumItems gets any
                // entries.
                if (topicObj != null) {
                    JSONArray recommendArray = topicObj.optJSONArray("new_list");
                    parseRecommendItems(recommendArray);
                }
                
            } catch (Exception ex) {
                isSuccess = false;
                BdLog.e(ex.toString());
            }
        }
        
        /**
         * Appends one banner per usable array entry. An entry that is not an object makes
         * getJSONObject throw, which ends the loop but keeps the banners already added.
         */
        private void parseBanners(JSONArray bannerArray) {
            try {
                if (bannerArray == null || bannerArray.length() == 0)
                    return;
                for (int i=0;i<bannerArray.length();i++) {
                    JSONObject jsonObj = bannerArray.getJSONObject(i);
                    if (jsonObj == null)
                        continue;
                    String pic_url = jsonObj.optString("pic_url_bigger", "");
                    String link = jsonObj.optString("link", "");
                    String template_id = jsonObj.optString("template_id", "");
                    // optString gives "" for a missing key, so an entry lacking either key is
                    // dropped. An empty template_id is still accepted.
                    if (TextUtils.isEmpty(pic_url) || TextUtils.isEmpty(link))
                        continue;
                    BannerData banner = new BannerData();
                    banner.setPicUrl(pic_url);
                    banner.setLink(link);
                    banner.setTemplateId(template_id);
                    banners.add(banner);
                }
            } catch (Exception ex) {
                BdLog.e(ex.toString());
            }
        }
        
        /**
         * Sorts new_list by type: 1 and 3 become RecommendItems, 2 and 0 become a header followed
         * by one row per forum, and all other types are skipped. A thrown error ends the loop but
         * keeps what was already added.
         */
        private void parseRecommendItems(JSONArray recommendArray) {
            try {
                if (recommendArray == null || recommendArray.length() == 0)
                    return;
                // Counts the type 1 and 3 entries seen so far, so that group indexes skip over
                // them.
                int forumNum = 0;
                for (int i=0;i<recommendArray.length();i++) {
                    JSONObject jsonObj = recommendArray.getJSONObject(i);
                    if (jsonObj == null)
                        continue;
                    // A missing or non-numeric type gives -1, and that entry is skipped.
                    int type = jsonObj.optInt("type", -1);
                    if (type == -1)
                        continue;
                    // 推广帖
                    if (type == 1) {
                        forumNum++;
                        RecommendItem forum = new RecommendItem();
                        forum.title = jsonObj.optString("title", "");
                        forum.link = jsonObj.optString("link", "");
                        forum.pic = jsonObj.optString("pic", "");
                        // 推广帖
                        forum.isForumType = false;
                        recommendItems.add(forum);
                    } else if (type == 3) {
                        forumNum++;
                        RecommendItem forum = new RecommendItem();
                        forum.title = jsonObj.optString("title", "");
                        forum.link = jsonObj.optString("link", "");
                        forum.pic = jsonObj.optString("pic", "");
                        // 推广吧
                        forum.isForumType = true;
                        recommendItems.add(forum);
                    } else if (type == 2 || type == 0) {
                        JSONArray forumArray = jsonObj.optJSONArray("forum_list");
                        // A group whose forum_list is missing or empty adds no header.
                        if (forumArray == null || forumArray.length() == 0)
                            continue;
                        // 组头
                        ForumGroupItem groupHead = new ForumGroupItem();
                        groupHead.isGroupHeader = true;
                        // For types [1, 2, 3, 0], the type 2 entry at i=1 gets 1-1=0 and the type
                        // 0 entry at i=3 gets 3-2=1. Skipped entries of other kinds are not
                        // subtracted, so they still use up an index.
                        groupHead.groupIndex = i-forumNum;
                        // Type 2 marks a hot group and type 0 a normal one. The header and its
                        // rows carry the same flag.
                        if (type == 2)
                            groupHead.isHot = true;
                        else
                            groupHead.isHot = false;
                        // The header carries the group's own link and title, and its forum fields
                        // stay at their defaults.
                        groupHead.link = jsonObj.optString("link", "");
                        groupHead.title = jsonObj.optString("title", "");
                        forumItems.add(groupHead);
                        
                        // 遍历吧信息，填充数据
                        for (int j=0;j<forumArray.length();j++) {
                            JSONObject forumObj = forumArray.getJSONObject(j);
                            if (forumObj == null)
                                continue;
                            ForumGroupItem forumItem = new ForumGroupItem();
                            if (type == 2)
                                forumItem.isHot = true;
                            else
                                forumItem.isHot = false;
                            forumItem.isGroupHeader = false;
                            // Rows share their header's groupIndex. itemIndex is j, the row's
                            // position in forum_list.
                            forumItem.groupIndex = i-forumNum;
                            forumItem.itemIndex = j;
                            // A missing number becomes 0 and a missing string becomes "".
                            forumItem.forumId = forumObj.optInt("forum_id", 0);
                            forumItem.forumName = forumObj.optString("forum_name", "");
                            forumItem.avatar = forumObj.optString("avatar", "");
                            forumItem.explain = forumObj.optString("explain", "");
                            forumItem.desc = forumObj.optString("desc", "");
                            forumItem.tag = forumObj.optString("tag", "");
                            forumItem.memberCount = forumObj.optLong("member_count", 0);
                            forumItem.threadNum = forumObj.optLong("thread_num", 0);
                            forumItem.link = forumObj.optString("link", "");
                            forumItems.add(forumItem);
                        }
                    }
                }
            } catch (Exception ex) {
                BdLog.e(ex.toString());
            }
        }
        
        public long getPrevTime() {
            return prevTime;
        }
        
        /**
         * Parses the raw string again on its own, so errors here are logged but leave isSuccess
         * unchanged. Unlike parseRecommendItems, it keeps entries of every type.
         */
        private void parseTopics(String json)
	{
            if (json == null)
                return;
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONObject topicObj = jsonObj.optJSONObject("new_recommend_topic");
                if (topicObj == null)
                    return;
                JSONArray topicArray = topicObj.optJSONArray("new_list");
                if (topicArray == null || topicArray.length() == 0)
                    return;
                for(int i = 0; i < topicArray.length(); i++)
                {
                    JSONObject topicItem = topicArray.getJSONObject(i);
                    if(topicItem == null)
                        continue;
                    // The topic is added before its fields are set, so an error in its forum_list
                    // leaves it in the list with the forums read so far.
                    RecommendTopic recommendTopic = new RecommendTopic();
                    topics.add(recommendTopic);
                    // forums is never null for a parsed topic, even when the entry has no
                    // forum_list.
                    recommendTopic.forums = new ArrayList<ForumInfo>();
                    recommendTopic.title = topicItem.optString("title", "");
                    // A missing type is stored as -1 and written back as -1.
                    recommendTopic.type = topicItem.optInt("type", -1);
                    recommendTopic.pic = topicItem.optString("pic", "");
                    recommendTopic.link = topicItem.optString("link", "");
                    JSONArray forumArray = topicItem.optJSONArray("forum_list");
                    if (forumArray == null || forumArray.length() == 0)
                        continue;
                    for(int j = 0; j < forumArray.length(); j++)
                    {
                        JSONObject forumItem = forumArray.getJSONObject(j);
                        if(forumItem == null)
                            continue;
                        ForumInfo forumInfo = new ForumInfo();
                        forumInfo.forum_id = forumItem.optInt("forum_id", 0);
                        forumInfo.forum_name = forumItem.optString("forum_name", "");
                        forumInfo.avatar = forumItem.optString("avatar", "");
                        forumInfo.explain = forumItem.optString("explain", "");
                        forumInfo.desc = forumItem.optString("desc", "");
                        forumInfo.tag = forumItem.optString("tag", "");
                        forumInfo.memberCount = forumItem.optLong("member_count", 0);
                        forumInfo.threadNum = forumItem.optLong("thread_num", 0);
                        forumInfo.link = forumItem.optString("link", "");
                        recommendTopic.forums.add(forumInfo);
                    }
                }
            } catch (Exception ex) {
                BdLog.e(ex.toString());
            }
	}
        
	
	/**
	 * Uses the same keys that parserJson reads, so the result can be parsed back. If an error
	 * occurs, it is logged and the object built so far is returned as a string.
	 */
	public String toJsonString()
	{
		JSONObject resultJsonObject = new JSONObject();
		JSONArray topicListJsonArray = new JSONArray();
		JSONArray bannerListJsonArray = new JSONArray();
                try {
                    // With no banners the banner key is left out, which parses back to an empty
                    // list.
                    if (banners != null && banners.size() != 0) {
                        for (BannerData bannerInfo : banners) {
                            if (bannerInfo == null)
                                continue;
                            JSONObject bannerObject = new JSONObject();
                            bannerObject.put("pic_url_bigger", bannerInfo.getPicUrl());
                            bannerObject.put("link", bannerInfo.getLink());
                            bannerListJsonArray.put(bannerObject);
                        }
                        
                        resultJsonObject.put("banner", bannerListJsonArray);
                    }
                    // Always written, and it is 0 if never set.
                    resultJsonObject.put("prevtime", prevTime);
                
                    // With no topics the output has no new_recommend_topic, so parsing it again
                    // yields no recommend or forum items.
                    if (topics == null || topics.size() == 0)
                        return resultJsonObject.toString();
                    for (RecommendTopic topic : topics) {
                        if (topic == null)
                            continue;
                        JSONObject topicObject = new JSONObject();
                        topicObject.put("title", topic.title);
                        topicObject.put("type", topic.type);
                        topicObject.put("pic", topic.pic);
                        topicObject.put("link", topic.link);
                        ArrayList<ForumInfo> forumList = topic.forums;
                        // A topic without forums is written without forum_list.
                        // parseRecommendItems then skips it if its type is 2 or 0.
                        if (forumList == null || forumList.size() == 0) {
                            topicListJsonArray.put(topicObject);
                            continue;
                        }
                        JSONArray forumListJsonArray = new JSONArray();
                        for (ForumInfo forum : forumList) {
                            if (forum == null)
                                continue;
                            JSONObject forumObject = new JSONObject();
                            forumObject.put("forum_id", forum.forum_id);
                            forumObject.put("forum_name", forum.forum_name);
                            forumObject.put("avatar", forum.avatar);
                            forumObject.put("explain", forum.explain);
                            forumObject.put("desc", forum.desc);
                            forumObject.put("tag", forum.tag);
                            forumObject.put("thread_num", forum.threadNum);
                            forumObject.put("member_count", forum.memberCount);
                            forumObject.put("link", forum.link);
                            forumListJsonArray.put(forumObject);
                        }
                        topicObject.put("forum_list", forumListJsonArray);
                        topicListJsonArray.put(topicObject);
                    }
                    // Rebuilds the new_recommend_topic.new_list nesting that parserJson and
                    // parseTopics look up.
                    JSONObject topicObject = new JSONObject();
                    topicObject.put("new_list", topicListJsonArray);
                    resultJsonObject.put("new_recommend_topic", topicObject);
                    
                } catch (Exception ex) {
                    BdLog.e(ex.toString());
                }
                
		return resultJsonObject.toString();
	}

        /**
         * One new_list entry as read by parseTopics. type holds the raw value, or -1 when it is
         * missing.
         */
        static class RecommendTopic {
            String title;
            int type;
            String pic;
            String link; // topic link jump
            ArrayList<ForumInfo> forums;
        }
	
	/**
	 * One forum in a topic's forum_list. Missing keys leave 0 or "".
	 */
	static class ForumInfo {
            int forum_id;
            String forum_name;
            String avatar;
            String explain;
            String desc;
            String tag;
            long memberCount;
            long threadNum;
            String link; // forum jump
        }
        
        /**
         * Built from a type 1 or type 3 entry. isForumType is true only for type 3.
         */
        static class RecommendItem {
            String title;
            String link; // recommendItem jump
            String pic;
            boolean isForumType;
        }
        
        /**
         * One row of forumItems. A header uses link, title, isHot and groupIndex, while a forum
         * row also fills itemIndex and the forum fields.
         */
        static class ForumGroupItem {
            boolean isGroupHeader; // 是否为组头
            int groupIndex; // 所在组的位置索引
            int itemIndex; // 所在组中的位置索引
            String link; // 跳转链接
            String title;
            boolean isHot;

            int forumId;
            String forumName;
            String avatar;
            String explain;
            String desc;
            String tag;
            long memberCount;
            long threadNum;
        }

        /**
         * Topics are not checked. A failed parse counts as empty even if the lists still hold
         * entries from an earlier parse.
         */
        public boolean isEmpty() {
           if (isSuccess)
               return (banners == null || banners.size() == 0) && (recommendItems == null || recommendItems.size() == 0) && (forumItems == null || forumItems.size() == 0);
           else
               return true;
	}
}
