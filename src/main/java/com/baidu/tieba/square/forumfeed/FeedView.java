/*
 * Builds a BdListView with a PullRefreshView header and a TextView footer, places it in the
 * inflated forum_feed_view layout, and exposes setters the activity drives. setData swaps the
 * thread list the inner adapter draws from. loadingMore records whether the footer currently says
 * "loading more", so stopRefresh can hide that text while leaving "no more" in place. skinType
 * picks day or night colours for both the views and the rows.
 */
package com.baidu.tieba.square.forumfeed;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.view.PullRefreshView;
import com.baidu.tieba.R;
import com.baidu.tieba.square.model.ForumFeedData;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of the feed: the list of threads under a pull-to-refresh header, a footer that tells
 * "loading more" or "no more", and a no-data view over the emptied list.
 */
public class FeedView {
    private final Activity activity;
    private final ViewGroup rootView;
    private final BdListView listView;
    private final PullRefreshView refreshView;
    private final TextView footerView;
    private final TextView noDataView;
    private final FeedAdapter adapter = new FeedAdapter();
    /**
     * True only while the footer shows the "loading more" text; showNoMoreView and setData reset
     * it.
     */
    private boolean loadingMore = false;
    /**
     * getColor picks the night resource only when this is 1; any other value gives the day
     * resource.
     */
    private int skinType = 0;

    public FeedView(TbPageContext<?> pageContext) {
        activity = pageContext.getPageActivity();
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.forum_feed_view, null);
        noDataView = (TextView) rootView.findViewById(R.id.forum_feed_no_data);
        listView = new BdListView(activity);
        refreshView = new PullRefreshView(activity);
        refreshView.setText(R.string.forum_feed_pull_refresh);
        listView.setPullRefresh(refreshView);
        footerView = new TextView(activity);
        // The footer starts hidden and is added before setAdapter, which older Android versions
        // require for footer views.
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // Index 0 puts the list under the layout's other children, so the no-data view draws on
        // top of it.
        rootView.addView(listView, 0);
    }

    public View getRootView() {
        return rootView;
    }

    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the threads and ends a pull refresh or a "loading more". */
    public void setData(ForumFeedData.FeedInfo feedInfo) {
        adapter.threads = feedInfo.getFeedList();
        adapter.notifyDataSetChanged();
        // The no-data view is only hidden here when rows exist; an empty feed leaves it as it was.
        if (adapter.getCount() > 0) {
            noDataView.setVisibility(View.GONE);
        }
        listView.completePullRefresh();
        loadingMore = false;
        // The footer is hidden whatever it said, unlike in stopRefresh, so an earlier "no more"
        // goes away when new data arrives.
        footerView.setVisibility(View.GONE);
    }

    public void resetList() {
        listView.setSelection(0);
    }

    /** Starts the refresh from the server once the cached page is shown. */
    public void afterCacheLoaded() {
        listView.startPullRefresh();
    }

    /** Ends a pull refresh and a "loading more"; a "no more" stays. */
    public void stopRefresh() {
        listView.completePullRefresh();
        if (loadingMore) {
            loadingMore = false;
            footerView.setVisibility(View.GONE);
        }
    }

    /** The no-data view shows over an empty list. */
    public void showNoDataView() {
        // A new empty list replaces the old one instead of clearing it, so the list handed over by
        // setData is not changed.
        adapter.threads = new ArrayList<ForumFeedData.FeedThread>();
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(View.VISIBLE);
    }

    public void showNoMoreView() {
        loadingMore = false;
        footerView.setText(R.string.forum_feed_no_more);
        footerView.setVisibility(View.VISIBLE);
    }

    public void showLoadingMore() {
        loadingMore = true;
        footerView.setText(R.string.forum_feed_loading_more);
        footerView.setVisibility(View.VISIBLE);
    }

    /** Skin 1 is the night skin. */
    public void changeSkinType(int skinType) {
        this.skinType = skinType;
        rootView.setBackgroundColor(getColor(R.color.forum_feed_bg_day, R.color.forum_feed_bg_night));
        int textColor = getColor(R.color.forum_feed_text_day, R.color.forum_feed_text_night);
        noDataView.setTextColor(textColor);
        footerView.setTextColor(textColor);
        refreshView.setTextColor(textColor);
        // Redrawing the rows makes getView apply the new colours to the rows on screen.
        adapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return listView;
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    public void setItemClickListener(ItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshView.setOnRefreshListener(listener);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        listView.setOnScrollListener(listener);
    }

    public void setErrorListener(ErrorListener listener) {
        noDataView.setOnClickListener(listener);
    }

    private int getColor(int dayColor, int nightColor) {
        // For example, skinType 1 returns the night colour, while 0 or 2 returns the day colour.
        return activity.getResources().getColor(skinType == 1 ? nightColor : dayColor);
    }

    /** A row per thread: its title, then its forum and time. */
    private class FeedAdapter extends BaseAdapter {
        List<ForumFeedData.FeedThread> threads = new ArrayList<ForumFeedData.FeedThread>();

        @Override
        public int getCount() {
            return threads.size();
        }

        @Override
        public Object getItem(int position) {
            return threads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row uses the same layout, so any recycled view can be rebound without a type
            // check.
            View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.forum_feed_item, parent, false);
            ForumFeedData.FeedThread thread = threads.get(position);
            TextView title = (TextView) row.findViewById(R.id.forum_feed_item_title);
            TextView info = (TextView) row.findViewById(R.id.forum_feed_item_info);
            title.setText(thread.title);
            // createTime is taken as seconds: multiplying by the long 1000L gives milliseconds in
            // long arithmetic, so 60 becomes 60000. Values above about 2.1 million cannot wrap the
            // way int math would.
            info.setText(thread.forumName + "  " + DateFormat.format("yyyy-MM-dd HH:mm", thread.createTime * 1000L));
            // The colours are set on every bind, so after a skin change the rows pick up the new
            // colours on the next notifyDataSetChanged.
            title.setTextColor(getColor(R.color.forum_feed_text_day, R.color.forum_feed_text_night));
            info.setTextColor(getColor(R.color.forum_feed_text_day, R.color.forum_feed_text_night));
            return row;
        }
    }
}
