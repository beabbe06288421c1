/*
 * Keeps the current SquareData and the timing of the last load. loadFromCache runs synchronously
 * and reports through the callback at once; loadFromNetwork fetches, checks, parses and caches on
 * a background task and reports from onPostExecute. A failed load of either kind leaves the
 * current data as it was, while the callback still gets the success flag, a message and the data
 * of that attempt.
 */
package com.baidu.tieba.square.square;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.NetWork;

import org.json.JSONObject;

/**
 * Loads the square page, from the cached copy or from the content server. A successful load
 * replaces the current data; a network result is also stored as the next cache.
 */
public class SquareModel {
    public interface LoadCallback {
        void onLoaded(boolean isSuccess, String message, SquareData data);
    }

    private static final String CACHE_NAME = "square_cache";
    private static final String CACHE_KEY = "square_page";

    private final TbPageContext<Object> pageContext;
    private LoadCallback loadCallback;
    private SquareData squareData;
    private LoadTask loadTask;
    /**
     * Times in milliseconds of the last load: its start, network time, parse time and end, each
     * overwritten by the next load.
     */
    private long requestStartTime;
    private long networkCost;
    private long parseCost;
    private long finishTime;

    public SquareModel(TbPageContext<Object> pageContext) {
        this.pageContext = pageContext;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public SquareData getSquareData() {
        return squareData;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public long getNetworkCost() {
        return networkCost;
    }

    public long getParseCost() {
        return parseCost;
    }

    public long getFinishTime() {
        return finishTime;
    }

    private SharedPreferences getCache() {
        return pageContext.getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public void loadFromCache() {
        requestStartTime = System.currentTimeMillis();
        networkCost = 0;
        // Null when nothing is cached; the data is still parsed and passed on, but only a stored
        // string replaces squareData and counts as success.
        String json = getCache().getString(CACHE_KEY, null);
        SquareData data = new SquareData();
        data.parserJson(json);
        finishTime = System.currentTimeMillis();
        // With no network step, the whole span from start to finish counts as parsing.
        parseCost = finishTime - requestStartTime;
        if (json != null)
            squareData = data;
        if (loadCallback != null)
            loadCallback.onLoaded(json != null, "", data);
    }

    public void loadFromNetwork() {
        loadTask = new LoadTask();
        loadTask.execute();
    }

    public void cancelLoadData() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    private class LoadTask extends BdAsyncTask<Void, Void, SquareData> {
        private String message = "";

        @Override
        protected SquareData doInBackground(Void... params) {
            // Restarts the clock for this request, so the times of an earlier cache load are
            // replaced.
            requestStartTime = System.currentTimeMillis();
            NetWork netWork = new NetWork("square");
            String body = netWork.postNetData();
            long parseStart = System.currentTimeMillis();
            networkCost = parseStart - requestStartTime;
            if (body == null) {
                message = netWork.getErrorString();
                return null;
            }
            try {
                JSONObject json = new JSONObject(body);
                // The message is kept even on success; a missing body, bad JSON or a nonzero
                // error_code all return null, which onPostExecute reports as a failure with this
                // message.
                message = json.optString("error_msg", "");
                if (json.optInt("error_code", 0) != 0)
                    return null;
            } catch (Exception ex) {
                BdLog.e(ex.toString());
                message = ex.getMessage();
                return null;
            }
            SquareData data = new SquareData();
            data.parserJson(body);
            parseCost = System.currentTimeMillis() - parseStart;
            // The cache holds the data as re-serialized by toJsonString, not the raw body, and is
            // written only after the body passed the error check.
            getCache().edit().putString(CACHE_KEY, data.toJsonString()).apply();
            return data;
        }

        @Override
        protected void onPostExecute(SquareData data) {
            // Cleared first, so a cancelLoadData after completion finds no task to cancel.
            loadTask = null;
            finishTime = System.currentTimeMillis();
            if (data != null)
                squareData = data;
            if (loadCallback != null)
                loadCallback.onLoaded(data != null, message, data);
        }
    }
}
