package com.baidu.tieba.square.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.adp.base.LoadDataCallBack;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tbadk.core.util.NetWork;

import org.json.JSONException;

/**
 * Loads the feed of the signed-in account: the cached first page at once, then pages of the
 * content server in the background. Each answer goes to the callback as a ForumFeedData. A first
 * page from the server is kept (its JSON, per account, in SharedPreferences) as the cache of the
 * next start.
 */
public class ForumFeedLoader {
    private static final int PAGE_SIZE = 10;
    private final Context context;
    private LoadDataCallBack loadDataCallBack;
    private FeedTask task;
    private ForumFeedData.FeedInfo feedInfo;
    private int page = 0;
    private int loadType = 0;
    private boolean fromCache = false;
    private int errorCode = 0;
    private String errorString = "";

    public ForumFeedLoader(Context context) {
        this.context = context;
    }

    public void setLoadDataCallBack(LoadDataCallBack loadDataCallBack) {
        this.loadDataCallBack = loadDataCallBack;
    }

    /** Hands the cached first page to the callback; its feedInfo is null when nothing is cached. */
    public void loadInitialData() {
        ForumFeedData data = new ForumFeedData();
        data.fromCache = true;
        String cached = getCache().getString(getCacheKey(TbadkApplication.getCurrentAccount()), null);
        if (cached != null) {
            try {
                data.parseJson(cached);
                feedInfo = data.feedInfo;
                page = 1;
            } catch (JSONException e) {
                BdLog.e(e);
            }
        }
        loadDataCallBack.callback(data);
    }

    /** Load type 1 asks for the first page, 2 for the page after the last one loaded. */
    public void requestData(int loadType) {
        cancelLoadData();
        this.loadType = loadType;
        task = new FeedTask(loadType == 1 ? 1 : page + 1, TbadkApplication.getCurrentAccount());
        task.execute();
    }

    public boolean isIdle() {
        return task == null;
    }

    public boolean hasMore() {
        return feedInfo != null && feedInfo.hasMore;
    }

    public boolean hasData() {
        return feedInfo != null && feedInfo.getFeedList().size() > 0;
    }

    /** The threads of all pages loaded since the last first page. */
    public ForumFeedData.FeedInfo getFeedInfo() {
        return feedInfo;
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    public int getLoadType() {
        return loadType;
    }

    /** Whether the threads held are the cached page. */
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public void cancelLoadData() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private SharedPreferences getCache() {
        return context.getSharedPreferences("forum_feed_cache", Context.MODE_PRIVATE);
    }

    private static String getCacheKey(String account) {
        return "first_page_" + account;
    }

    private class FeedTask extends BdAsyncTask<Void, Void, ForumFeedData> {
        private final int pn;
        private final String account;
        private String body;

        FeedTask(int pn, String account) {
            this.pn = pn;
            this.account = account;
        }

        @Override
        protected ForumFeedData doInBackground(Void... params) {
            NetWork netWork = new NetWork("forumfeed");
            netWork.addPostData("account", account);
            netWork.addPostData("pn", String.valueOf(pn));
            netWork.addPostData("rn", String.valueOf(PAGE_SIZE));
            body = netWork.postNetData();
            ForumFeedData data = new ForumFeedData();
            if (body == null) {
                data.errorCode = -1;
                data.errorMsg = netWork.getErrorString();
                return data;
            }
            try {
                data.parseJson(body);
            } catch (JSONException e) {
                data.errorCode = -1;
                data.errorMsg = e.getMessage();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ForumFeedData data) {
            task = null;
            errorCode = data.errorCode;
            errorString = data.errorMsg;
            if (errorCode == 0) {
                if (pn == 1) {
                    feedInfo = data.feedInfo;
                    getCache().edit().putString(getCacheKey(account), body).apply();
                } else {
                    feedInfo.getFeedList().addAll(data.feedInfo.getFeedList());
                    feedInfo.hasMore = data.feedInfo.hasMore;
                }
                page = pn;
            }
            loadDataCallBack.callback(data);
        }
    }
}
