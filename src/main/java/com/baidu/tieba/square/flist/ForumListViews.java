package com.baidu.tieba.square.flist;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.core.view.NavigationBar;
import com.baidu.tbadk.core.view.PullRefreshView;
import com.baidu.tieba.R;

/**
 * The views of forum_list_activity: title bar with the title menu, the two tabs, the pager with
 * the two lists (set by the activity), each list's pull-refresh header and expand footer, and the
 * dropdown that shows the menu's children.
 */
public class ForumListViews {
    View skinRoot;
    NavigationBar mNavigationBar;
    TextView titleText;
    View titleMenu;
    View menuBg;
    TextView recommendTab;
    TextView hotTab;
    ViewPager mViewPager;
    View mProgressBar;
    View dropdownBg;
    ForumMenuView menuView;
    ListView extraList;
    BdListView leftList;
    BdListView rightList;
    PullRefreshView leftPullRefresh;
    PullRefreshView rightPullRefresh;
    View leftDropdownBg;
    View rightDropdownBg;
    View leftExpandButton;
    View rightExpandButton;
    TextView leftExpandText;
    TextView rightExpandText;
    ImageView leftExpandIcon;
    ImageView rightExpandIcon;

    ForumListViews(ForumListActivity activity) {
        this.skinRoot = activity.findViewById(R.id.skin_root);
        this.mNavigationBar = (NavigationBar) activity.findViewById(R.id.navigation_bar);
        this.titleText = (TextView) activity.findViewById(R.id.title_text);
        this.titleMenu = activity.findViewById(R.id.title_menu);
        this.menuBg = activity.findViewById(R.id.tab_bar);
        this.recommendTab = (TextView) activity.findViewById(R.id.tab_recommends);
        this.hotTab = (TextView) activity.findViewById(R.id.tab_hot);
        this.recommendTab.setOnClickListener(activity);
        this.hotTab.setOnClickListener(activity);
        this.mViewPager = (ViewPager) activity.findViewById(R.id.view_pager);
        this.mViewPager.addOnPageChangeListener(activity);
        this.mProgressBar = activity.findViewById(R.id.progress);
        this.dropdownBg = activity.findViewById(R.id.menu_dropdown);
        this.menuView = new ForumMenuView(activity);
        ((ViewGroup) this.dropdownBg).addView(this.menuView);
        this.leftPullRefresh = new PullRefreshView(activity);
        this.rightPullRefresh = new PullRefreshView(activity);
        this.leftPullRefresh.setText(R.string.flist_loading);
        this.rightPullRefresh.setText(R.string.flist_loading);
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.leftDropdownBg = inflater.inflate(R.layout.forum_list_footer, null);
        this.leftExpandButton = this.leftDropdownBg.findViewById(R.id.expand_button);
        this.leftExpandText = (TextView) this.leftDropdownBg.findViewById(R.id.expand_text);
        this.leftExpandIcon = (ImageView) this.leftDropdownBg.findViewById(R.id.expand_icon);
        this.rightDropdownBg = inflater.inflate(R.layout.forum_list_footer, null);
        this.rightExpandButton = this.rightDropdownBg.findViewById(R.id.expand_button);
        this.rightExpandText = (TextView) this.rightDropdownBg.findViewById(R.id.expand_text);
        this.rightExpandIcon = (ImageView) this.rightDropdownBg.findViewById(R.id.expand_icon);
    }

    /** A menu is open: no tabs, the title menu shows. */
    void showMenuState() {
        this.menuBg.setVisibility(View.GONE);
        this.titleMenu.setVisibility(View.VISIBLE);
    }

    /** No menu: the two tabs, no title menu. */
    void hideMenuState() {
        this.menuBg.setVisibility(View.VISIBLE);
        this.titleMenu.setVisibility(View.GONE);
    }

    /** Shows the recommend page, with no title menu (no menu is loaded). */
    void showRecommendPage() {
        this.titleMenu.setVisibility(View.GONE);
        this.mViewPager.setCurrentItem(0);
    }

    /** Opens the dropdown with the children of the loaded menu, or closes it when open. */
    void showMenu(AdapterView.OnItemClickListener listener) {
        if (this.dropdownBg.getVisibility() == View.VISIBLE) {
            this.dropdownBg.setVisibility(View.GONE);
            return;
        }
        this.menuView.setOnItemClickListener(listener);
        this.extraList = this.menuView;
        this.dropdownBg.setVisibility(View.VISIBLE);
    }

    /** A list has loaded: each list gets its expand footer once. */
    void onListLoaded() {
        if (this.leftList.getFooterViewsCount() == 0) {
            this.leftList.addFooterView(this.leftDropdownBg);
        }
        if (this.rightList.getFooterViewsCount() == 0) {
            this.rightList.addFooterView(this.rightDropdownBg);
        }
    }
}
