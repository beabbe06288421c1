package com.baidu.tieba.tbadkCore;

import com.baidu.adp.base.LoadDataCallBack;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.NetWork;

import org.json.JSONObject;

/**
 * Stands in for the host's like model: likes a forum on the content server ("like") for the
 * signed-in account in the background, then hands the forum id to its callback, or null with
 * getErrorString() on failure.
 */
public class LikeModel {
    private LoadDataCallBack callBack;
    private LikeTask task;
    private String errorString = "";

    public LikeModel(TbPageContext<?> pageContext) {
    }

    public void setLoadDataCallBack(LoadDataCallBack callBack) {
        this.callBack = callBack;
    }

    public void likeForum(String forumName, String forumId) {
        cancelTask();
        task = new LikeTask(forumName, forumId);
        task.execute();
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public String getErrorString() {
        return errorString;
    }

    private class LikeTask extends BdAsyncTask<Void, Void, String> {
        private final String forumName;
        private final String forumId;

        LikeTask(String forumName, String forumId) {
            this.forumName = forumName;
            this.forumId = forumId;
        }

        @Override
        protected String doInBackground(Void... params) {
            NetWork netWork = new NetWork("like");
            netWork.addPostData("user", TbadkCoreApplication.getCurrentAccount());
            netWork.addPostData("forum_id", forumId);
            netWork.addPostData("forum_name", forumName);
            String body = netWork.postNetData();
            if (body == null) {
                errorString = netWork.getErrorString();
                return null;
            }
            try {
                JSONObject json = new JSONObject(body);
                if (json.optInt("error_code") != 0) {
                    errorString = json.optString("error_msg");
                    return null;
                }
                return forumId;
            } catch (Exception e) {
                errorString = e.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            task = null;
            if (callBack != null) {
                callBack.callback(result);
            }
        }
    }
}
