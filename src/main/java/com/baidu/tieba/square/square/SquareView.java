/*
 * Wraps the square page's root view: builds the list and its pull-to-refresh header in code and
 * adds them to the layout, fills the rows the adapter shows, toggles the two tips and recolours by
 * skin type. The adapter reads rows and getColor straight from this object, so setData and
 * onChangeSkinType each end with notifyDataSetChanged to make the list rebind.
 */
package com.baidu.tieba.square.square;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.view.NoNetworkView;
import com.baidu.tbadk.core.view.PullRefreshView;
import com.baidu.tieba.R;

import java.util.ArrayList;

/**
 * The square page's views: one list of the banners, recommend items and forum groups under a
 * pull-to-refresh header, the no-network tip above it and the no-data text over it.
 */
class SquareView {
    final TbPageContext<Object> pageContext;
    private final View rootView;
    private final NoNetworkView noNetworkView;
    private final TextView noDataView;
    final BdListView listView;
    private final PullRefreshView pullRefreshView;
    private final SquareAdapter adapter;
    /** Banners, recommend items and forum group rows, in the order the list shows them. */
    final ArrayList<Object> rows = new ArrayList<Object>();
    /**
     * The current skin; 1 selects the night colours in getColor, any other value the day ones.
     */
    int skinType = 0;

    SquareView(TbPageContext<Object> pageContext, BdUniqueId uniqueId, View rootView, View.OnKeyListener keyListener) {
        this.pageContext = pageContext;
        this.rootView = rootView;
        noNetworkView = (NoNetworkView) rootView.findViewById(R.id.square_no_network_view);
        noDataView = (TextView) rootView.findViewById(R.id.square_no_data_view);
        // The list and refresh header are created here against the page's activity, and the list
        // is then added to square_list_layout to fill it, so the layout must hold that container.
        listView = new BdListView(pageContext.getPageActivity());
        pullRefreshView = new PullRefreshView(pageContext.getPageActivity());
        listView.setPullRefresh(pullRefreshView);
        adapter = new SquareAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnKeyListener(keyListener);
        ((ViewGroup) rootView.findViewById(R.id.square_list_layout)).addView(listView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    View getRootView() {
        return rootView;
    }

    void setOnRefreshListener(PullRefreshView.OnRefreshListener listener) {
        pullRefreshView.setOnRefreshListener(listener);
    }

    void completeRefresh(boolean isSuccess, String message) {
        listView.completePullRefresh();
    }

    void setData(SquareData data) {
        // Rows are rebuilt from scratch in display order: banners, then recommend items, then
        // forum group rows, headers and forums in the order SquareData gives them.
        rows.clear();
        rows.addAll(data.getBanners());
        rows.addAll(data.getRecommendItems());
        rows.addAll(data.getForumItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes a string resource id; the text stays visible until hideNoDataView.
     */
    void showNoDataView(int textResId) {
        noDataView.setText(textResId);
        noDataView.setVisibility(View.VISIBLE);
    }

    void hideNoDataView() {
        noDataView.setVisibility(View.GONE);
    }

    void showNoNetworkTip() {
        noNetworkView.setVisibility(View.VISIBLE);
    }

    void hideNoNetworkTip() {
        noNetworkView.setVisibility(View.GONE);
    }

    void addNetworkChangeListener(NoNetworkView.NetworkChangeListener listener) {
        noNetworkView.addNetworkChangeListener(listener);
    }

    void removeNetworkChangeListener(NoNetworkView.NetworkChangeListener listener) {
        noNetworkView.removeNetworkChangeListener(listener);
    }

    void onChangeSkinType(int skinType) {
        // Stored before any colour is read, since getColor picks by this field.
        this.skinType = skinType;
        rootView.setBackgroundColor(getColor(R.color.square_bg, R.color.square_bg_night));
        noDataView.setTextColor(getColor(R.color.square_text, R.color.square_text_night));
        // Rows change colour only when the adapter rebinds them, because SquareAdapter reads the
        // text colour in getView.
        adapter.notifyDataSetChanged();
    }

    /** The day colour, or the night one under the night skin (1). */
    int getColor(int dayResId, int nightResId) {
        return pageContext.getPageActivity().getResources().getColor(skinType == 1 ? nightResId : dayResId);
    }
}
