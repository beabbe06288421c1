/*
 * Runs ForumListModel.new_fetch on a BdAsyncTask and hands the result to the listener from
 * onPostExecute. Only one task is tracked at a time. The task reads the loader's requestParams
 * field when it runs rather than when LoadData is called, so setRequestParams belongs before
 * LoadData. The page context passed to the constructor is not kept.
 */
package com.baidu.tieba.square.flist;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.TbPageContext;

/** Loads the forum lists for its request params in the background; a failed load hands null to the listener. */
public class ForumListLoader {
    public interface ForumListLoadListener {
        void onListLoaded(ForumListModel model);
    }

    /**
     * Shared with the running task, which reads it in doInBackground, so replacing it while a load
     * runs can change what that load sends.
     */
    private ForumListModel.RequestParams requestParams;
    private ForumListLoadListener loadListener;
    /**
     * The task in flight, or null when idle; cancelLoadData and onPostExecute both reset it.
     */
    private LoadTask task;

    public ForumListLoader(TbPageContext<?> pageContext, ForumListModel.RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public void setRequestParams(ForumListModel.RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public void setLoadListener(ForumListLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** Starts a load; one still running is cancelled first. */
    public void LoadData() {
        cancelLoadData();
        task = new LoadTask();
        task.execute();
    }

    public void cancelLoadData() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private class LoadTask extends BdAsyncTask<Void, Void, ForumListModel> {
        @Override
        protected ForumListModel doInBackground(Void... params) {
            try {
                // Any exception from the request or its parsing, including a nonzero server
                // error_code, becomes null, so the listener only ever sees a model or null.
                return ForumListModel.new_fetch(requestParams);
            } catch (Exception e) {
                BdLog.e("forum list load failed: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ForumListModel model) {
            // Cleared before the listener runs, so a LoadData called from inside the listener
            // keeps the new task it stores here instead of having it wiped.
            task = null;
            if (loadListener != null) {
                loadListener.onListLoaded(model);
            }
        }
    }
}
