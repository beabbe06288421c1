/*
 * Turns a click on a feed row into an ACTION_VIEW intent for the thread's link, started from the
 * feed activity; clicks on any other row do nothing.
 */
package com.baidu.tieba.square.forumfeed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.tieba.square.model.ForumFeedData;

/** Opens the clicked thread by its link; the header and footer rows hold no thread. */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final ForumFeedActivity activity;

    ItemClickListener(ForumFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken from the parent, whose positions count the header row too.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ForumFeedData.FeedThread) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((ForumFeedData.FeedThread) item).link)));
        }
    }
}
