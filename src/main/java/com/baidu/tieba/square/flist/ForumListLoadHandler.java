package com.baidu.tieba.square.flist;

import android.view.View;

import com.baidu.tieba.R;

/**
 * Applies a list load: copies each returned list into its 50-slot array and adapter, hides the
 * progress bar, enables the title menu and ends the pull refresh; a failed load toasts neterror.
 * After a menu reload the saved recommend_type and rn are put back.
 */
class ForumListLoadHandler implements ForumListLoader.ForumListLoadListener {
    private final ForumListActivity activity;

    ForumListLoadHandler(ForumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListLoaded(ForumListModel model) {
        if (model != null) {
            fill(model.recommend_list_left, this.activity.recommend_list_left, this.activity.leftAdapter);
            fill(model.recommend_list_right, this.activity.recommend_list_right, this.activity.rightAdapter);
            this.activity.views.onListLoaded();
        } else {
            this.activity.showToast(this.activity.getPageContext().getString(R.string.neterror));
        }
        this.activity.views.mProgressBar.setVisibility(View.GONE);
        this.activity.views.titleMenu.setOnClickListener(this.activity);
        this.activity.views.titleMenu.setClickable(true);
        this.activity.views.leftList.completePullRefresh();
        this.activity.views.rightList.completePullRefresh();
        if (this.activity.pendingRefresh) {
            this.activity.pendingRefresh = false;
            this.activity.requestParams.recommend_type = this.activity.savedRecommendType;
            this.activity.requestParams.rn = this.activity.savedRowCount;
        }
    }

    private void fill(ForumListModel.List loaded, ForumListModel.List slots, ForumListAdapter adapter) {
        if (loaded == null) {
            return;
        }
        int count = Math.min(loaded.forum_list.length, slots.forum_list.length);
        System.arraycopy(loaded.forum_list, 0, slots.forum_list, 0, count);
        adapter.setVisibleCount(count);
        adapter.setDatas(slots.forum_list);
    }
}
