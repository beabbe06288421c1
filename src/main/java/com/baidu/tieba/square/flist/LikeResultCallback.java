package com.baidu.tieba.square.flist;

import com.baidu.adp.base.LoadDataCallBack;
import com.baidu.tieba.square.data.ForumInfoData;

/** The answer of a like: marks the liked forum (its id) in the rows, or toasts why it failed (null). */
class LikeResultCallback implements LoadDataCallBack {
    private final ForumListActivity activity;
    private final ForumInfoData[] datas;

    LikeResultCallback(ForumListActivity activity, ForumInfoData[] datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public void callback(Object data) {
        if (data == null) {
            this.activity.showToast(this.activity.likeModel.getErrorString());
            return;
        }
        for (ForumInfoData forum : this.datas) {
            if (forum != null && String.valueOf(forum.forum_id).equals(data)) {
                forum.is_like = 1;
            }
        }
        this.activity.leftAdapter.notifyDataSetChanged();
        this.activity.rightAdapter.notifyDataSetChanged();
    }
}
