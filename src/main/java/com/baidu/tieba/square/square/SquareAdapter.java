/*
 * Binds the SquareView's rows to plain TextViews, reading the list and colour from the view on
 * every call, so a notifyDataSetChanged after the rows or skin change is enough to refresh the
 * list.
 */
package com.baidu.tieba.square.square;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.tbadk.core.data.BannerData;
import com.baidu.tieba.R;

/**
 * One line of text per row of the square list: a banner's link, a recommend item's title, a group
 * header's title, or a forum's name and explanation.
 */
class SquareAdapter extends BaseAdapter {
    final SquareView view;

    SquareAdapter(SquareView view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        return view.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return view.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; anything else gets a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Object row = view.rows.get(position);
        if (row instanceof BannerData) {
            textView.setText(textView.getContext().getString(R.string.square_banner_row, ((BannerData) row).getLink()));
        } else if (row instanceof SquareData.RecommendItem) {
            textView.setText(((SquareData.RecommendItem) row).title);
        } else {
            // Any row that is neither a banner nor a recommend item is cast to a forum group item,
            // so a row of another type would throw ClassCastException here.
            SquareData.ForumGroupItem item = (SquareData.ForumGroupItem) row;
            // Forum rows are indented four spaces under their header and read as name, dash,
            // explanation.
            textView.setText(item.isGroupHeader ? item.title : "    " + item.forumName + " - " + item.explain);
        }
        textView.setTextColor(view.getColor(R.color.square_text, R.color.square_text_night));
        return textView;
    }
}
