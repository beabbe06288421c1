/*
 * Builds a forum directory screen whose ViewPager holds one or two forum lists: a left list
 * fetched with recommend type 1 and a right list fetched with recommend type 2. onCreate builds
 * both list views and adapters, copies the menu extras from the Intent into static fields, then
 * initMenu fills one shared RequestParams, starts a menu loader unless the menu type is "2",
 * creates the list loader and starts a pull refresh on the left list. Each list's expand button
 * switches its row count between 200 and 50 through LeftListTask or RightListTask, which copy
 * results into fixed 50-slot arrays. Those tasks and loadMenu all write the same requestParams, so
 * recommend_type, offset and rn hold whatever was written last. Setting needRestart makes the next
 * onResume close this screen and relaunch it with the saved extras.
 */
package com.baidu.tieba.square.flist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.convert.NumberConverter;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.ProxyAdkBaseActivity;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.SkinResources;
import com.baidu.tbadk.core.util.StringHelper;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.core.view.PullRefreshView;
import com.baidu.tieba.R;
import com.baidu.tieba.square.data.ForumInfoData;
import com.baidu.tieba.square.square.SquareMenuItem;
import com.baidu.tieba.tbadkCore.LikeModel;

import java.util.ArrayList;

public class ForumListActivity extends ProxyAdkBaseActivity<ForumListActivity> implements ViewPager.OnPageChangeListener {
    /**
     * Static, so any code can set it; onResume checks it before anything else, clears it, finishes
     * this activity and relaunches with the static menu values below.
     */
    public static boolean needRestart = false;
    /**
     * These four static strings hold the extras read by the latest onCreate, so onResume can
     * rebuild the same launch Intent; each new onCreate overwrites them.
     */
    private static String parentMenuName = "";
    private static String parentMenuId = "";
    private static String menuType = "";
    private static String level2MenuName = "";
    ForumListAdapter leftAdapter;
    ForumListAdapter rightAdapter;
    private ForumMenuLoader menuLoader;
    ForumListLoader listLoader;
    public ForumListViews views;
    ForumListModel.RequestParams requestParams;
    private int selectedTextColor;
    private int normalTextColor;
    private Drawable leftBgNormal;
    private Drawable rightBgNormal;
    private Drawable leftBgSelected;
    private Drawable rightBgSelected;
    Drawable expandDrawable;
    private Drawable collapseDrawable;
    public ForumListModel.List recommend_list_left;
    public ForumListModel.List recommend_list_right;
    /**
     * Rows requested per list; 200 is the collapsed state and any other value, 50 from the toggle
     * methods, makes applyModel show the collapse label and set the expanded flag.
     */
    int leftRowCount = 200;
    int rightRowCount = 200;
    int currentTab = 0;
    /**
     * Built during field initialisation with this page context; onActivityResult uses it to like a
     * forum and onDestroy cancels its task.
     */
    final LikeModel likeModel = new LikeModel(getPageContext());
    /**
     * True once initMenu sees a non-zero menu_id; the pager then reports one page and
     * onPageSelected leaves the tab styling alone.
     */
    private boolean singleTab = false;
    /**
     * Index of the matching child in the current menu, set by selectMenuItem and pushed to the
     * menu view.
     */
    int selectedIndex = 0;
    /**
     * Set by loadMenu together with savedRecommendType and savedRowCount, which keep the type and
     * the row count of 10 it wrote just before switching to a full 200-row request.
     */
    boolean pendingRefresh = false;
    int savedRecommendType = 0;
    int savedRowCount = 200;
    boolean autoLoad = true;
    /**
     * Passed to leftAdapter.setNoMenu; true when the launch menu id parses to 0.
     */
    private boolean noMenuId = true;
    /**
     * Set to true only by a successful fetch made with a row count other than 200, and reset by
     * the toggle methods; onChangeSkinType reads both flags to pick the arrow icon.
     */
    boolean leftExpanded = false;
    boolean rightExpanded = false;
    /**
     * Each handler is given this activity, so it can reach the package-private fields and methods
     * such as loadMenu, selectMenuItem and the toggle methods.
     */
    private final ForumListLoader.ForumListLoadListener listLoadListener = new ForumListLoadHandler(this);
    private final ForumMenuLoader.ForumMenuListener menuListener = new ForumMenuLoadHandler(this);
    private final AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);
    private final PullRefreshView.OnPullRefreshListener pullRefreshListener = new PullRefreshHandler(this);

    /**
     * Fetches the left list with recommend type 1 on a background thread and applies it on the UI
     * thread; resetOnError is set only by toggleLeftExpand.
     */
    class LeftListTask extends BdAsyncTask<Void, Void, ForumListModel> {
        boolean resetOnError = false;

        LeftListTask() {
        }

        public void setResetOnError(boolean reset) {
            this.resetOnError = reset;
        }

        @Override
        protected void onPreExecute() {
            // Disabling the button stops a second tap from starting another fetch; applyModel
            // re-enables it on both success and failure.
            ForumListActivity.this.views.leftExpandButton.setEnabled(false);
            ForumListActivity.this.views.leftExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_loading));
        }

        @Override
        protected ForumListModel doInBackground(Void... params) {
            return fetchModel(params);
        }

        /**
         * Writes into the activity's shared requestParams from the background thread before
         * fetching; any exception becomes null, which applyModel treats the same as a network
         * error.
         */
        protected ForumListModel fetchModel(Void... params) {
            try {
                ForumListActivity.this.requestParams.recommend_type = 1;
                ForumListActivity.this.requestParams.offset = 0;
                ForumListActivity.this.requestParams.rn = ForumListActivity.this.leftRowCount;
                return ForumListModel.new_fetch(ForumListActivity.this.requestParams);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ForumListModel model) {
            applyModel(model);
        }

        protected void applyModel(ForumListModel model) {
            if (model != null && model.recommend_list_left != null) {
                // The copy is capped by the destination array, which initMenu sizes at 50: a
                // response of 200 forums copies 50, while a response of 30 copies 30 and leaves
                // slots 30 to 49 holding earlier entries, which is why the adapter gets newCount
                // as its visible count and the whole array as data.
                int newCount = Math.min(model.recommend_list_left.forum_list.length, ForumListActivity.this.recommend_list_left.forum_list.length);
                System.arraycopy(model.recommend_list_left.forum_list, 0, ForumListActivity.this.recommend_list_left.forum_list, 0, newCount);
                ForumListActivity.this.leftAdapter.setVisibleCount(newCount);
                ForumListActivity.this.leftAdapter.setDatas(ForumListActivity.this.recommend_list_left.forum_list);
                // With the row count at 200 the button offers expanding; any other count, such as
                // 50 set by toggleLeftExpand, shows the collapse label and marks the list as
                // expanded.
                if (ForumListActivity.this.leftRowCount == 200) {
                    ForumListActivity.this.views.leftExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_expand_list));
                    ForumListActivity.this.views.leftExpandIcon.setImageDrawable(ForumListActivity.this.expandDrawable);
                } else {
                    ForumListActivity.this.views.leftExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_collapse_list));
                    ForumListActivity.this.views.leftExpandIcon.setImageDrawable(ForumListActivity.this.collapseDrawable);
                    ForumListActivity.this.leftExpanded = true;
                }
            } else {
                // On failure the label is restored; when resetOnError is set the row count and rn
                // go back to 200, so the next tap takes the expand path again instead of leaving
                // the list half-switched.
                ForumListActivity.this.showToast(ForumListActivity.this.getPageContext().getString(R.string.neterror));
                if (this.resetOnError) {
                    ForumListActivity.this.views.leftExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_expand_list));
                    ForumListActivity.this.views.leftExpandIcon.setImageDrawable(ForumListActivity.this.expandDrawable);
                    ForumListActivity.this.requestParams.rn = 200;
                    ForumListActivity.this.leftRowCount = 200;
                } else if (ForumListActivity.this.leftRowCount == 200) {
                    ForumListActivity.this.views.leftExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_expand_list));
                    ForumListActivity.this.views.leftExpandIcon.setImageDrawable(ForumListActivity.this.expandDrawable);
                } else {
                    ForumListActivity.this.views.leftExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_collapse_list));
                    ForumListActivity.this.views.leftExpandIcon.setImageDrawable(ForumListActivity.this.collapseDrawable);
                }
            }
            // Runs after both outcomes, so the button is never left disabled after a finished
            // task.
            ForumListActivity.this.views.leftExpandButton.setEnabled(true);
            ForumListActivity.this.views.onListLoaded();
        }
    }

    /**
     * Mirrors LeftListTask for the right list, using recommend type 2, rightRowCount,
     * rightExpanded and the right-hand button, text and icon.
     */
    class RightListTask extends BdAsyncTask<Void, Void, ForumListModel> {
        boolean resetOnError = false;

        RightListTask() {
        }

        public void setResetOnError(boolean reset) {
            this.resetOnError = reset;
        }

        @Override
        protected void onPreExecute() {
            ForumListActivity.this.views.rightExpandButton.setEnabled(false);
            ForumListActivity.this.views.rightExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_loading));
        }

        @Override
        protected ForumListModel doInBackground(Void... params) {
            return fetchModel(params);
        }

        protected ForumListModel fetchModel(Void... params) {
            try {
                // Uses the same shared requestParams as the left task and loadMenu, so their
                // settings overwrite one another.
                ForumListActivity.this.requestParams.recommend_type = 2;
                ForumListActivity.this.requestParams.offset = 0;
                ForumListActivity.this.requestParams.rn = ForumListActivity.this.rightRowCount;
                return ForumListModel.new_fetch(ForumListActivity.this.requestParams);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ForumListModel model) {
            applyModel(model);
        }

        protected void applyModel(ForumListModel model) {
            if (model != null && model.recommend_list_right != null) {
                // Capped at the 50-slot right array in the same way as the left task: 200 returned
                // forums copy 50, fewer copy all of them.
                int newCount = Math.min(model.recommend_list_right.forum_list.length, ForumListActivity.this.recommend_list_right.forum_list.length);
                System.arraycopy(model.recommend_list_right.forum_list, 0, ForumListActivity.this.recommend_list_right.forum_list, 0, newCount);
                ForumListActivity.this.rightAdapter.setVisibleCount(newCount);
                ForumListActivity.this.rightAdapter.setDatas(ForumListActivity.this.recommend_list_right.forum_list);
                if (ForumListActivity.this.rightRowCount == 200) {
                    ForumListActivity.this.views.rightExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_expand_list));
                    ForumListActivity.this.views.rightExpandIcon.setImageDrawable(ForumListActivity.this.expandDrawable);
                } else {
                    ForumListActivity.this.views.rightExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_collapse_list));
                    ForumListActivity.this.views.rightExpandIcon.setImageDrawable(ForumListActivity.this.collapseDrawable);
                    ForumListActivity.this.rightExpanded = true;
                }
            } else {
                ForumListActivity.this.showToast(ForumListActivity.this.getPageContext().getString(R.string.neterror));
                // Resets rn and rightRowCount to 200 only for a request started by
                // toggleRightExpand; otherwise the label just follows the current row count.
                if (this.resetOnError) {
                    ForumListActivity.this.views.rightExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_expand_list));
                    ForumListActivity.this.views.rightExpandIcon.setImageDrawable(ForumListActivity.this.expandDrawable);
                    ForumListActivity.this.requestParams.rn = 200;
                    ForumListActivity.this.rightRowCount = 200;
                } else if (ForumListActivity.this.rightRowCount == 200) {
                    ForumListActivity.this.views.rightExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_expand_list));
                    ForumListActivity.this.views.rightExpandIcon.setImageDrawable(ForumListActivity.this.expandDrawable);
                } else {
                    ForumListActivity.this.views.rightExpandText.setText(ForumListActivity.this.getPageContext().getString(R.string.flist_collapse_list));
                    ForumListActivity.this.views.rightExpandIcon.setImageDrawable(ForumListActivity.this.collapseDrawable);
                }
            }
            ForumListActivity.this.views.rightExpandButton.setEnabled(true);
            ForumListActivity.this.views.onListLoaded();
        }
    }

    /**
     * Does a linear search of the current menu's children by name and selects the first match;
     * with no current menu or no match, selectedIndex and the menu view are left unchanged.
     */
    final void selectMenuItem(String menuName) {
        SquareMenuItem currentMenu = this.views.menuView.getCurrentMenu();
        if (currentMenu == null) {
            return;
        }
        ArrayList<SquareMenuItem> list = currentMenu.children;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).menuName.equals(menuName)) {
                this.selectedIndex = i;
                this.views.menuView.setCurrentIndex(this.selectedIndex);
                return;
            }
        }
    }

    /**
     * The menu id, name and type come from the arguments, but the parent id and name are read
     * again from the launch Intent; ids that fail to parse become 0 through the converter's
     * fallback.
     */
    final void loadMenu(String menuName, String menuId, String mType) {
        this.requestParams.menu_id = NumberConverter.toInt(menuId, 0);
        this.requestParams.menu_name = menuName;
        this.requestParams.menu_type = NumberConverter.toInt(mType, 0);
        this.requestParams.parent_menu_id = NumberConverter.toInt(getIntent().getStringExtra("parent_menu_id"), 0);
        this.requestParams.parent_menu_name = getIntent().getStringExtra("parent_menu_name");
        this.requestParams.offset = 0;
        this.requestParams.rn = 10;
        // Remember the current paging settings before requesting the full list
        this.savedRecommendType = this.requestParams.recommend_type;
        this.savedRowCount = this.requestParams.rn;
        this.requestParams.recommend_type = 0;
        this.requestParams.rn = 200;
        this.pendingRefresh = true;
        this.listLoader.setRequestParams(this.requestParams);
        this.listLoader.LoadData();
    }

    /**
     * The argument order differs from the extra names: menuType2 is stored as "menu_type" and
     * menuId as "parent_menu_id"; onResume passes the static fields in this same order.
     */
    public static void launchForumList(Context context, String menuName, String menuType2, String menuId, String menuName2) {
        Intent intent = new Intent(context, ForumListActivity.class);
        intent.putExtra("parent_menu_name", menuName);
        intent.putExtra("menu_type", menuType2);
        intent.putExtra("parent_menu_id", menuId);
        intent.putExtra("level_2_menu_name", menuName2);
        context.startActivity(intent);
    }

    /**
     * Order matters here: ForumListViews must exist before the list views are built, and the
     * adapters must exist before initMenu, which calls leftAdapter.setNoMenu and wires the pull
     * refresh views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_list_activity);
        this.views = new ForumListViews(this);
        this.views.leftList = (BdListView) createLeftList();
        this.views.rightList = (BdListView) createRightList();
        this.views.mProgressBar.setVisibility(View.VISIBLE);
        // The title menu is made non-clickable at start; nothing in this class turns it back on.
        this.views.titleMenu.setOnClickListener(null);
        this.views.titleMenu.setClickable(false);
        this.views.mViewPager.setAdapter(new ForumPagerAdapter());
        this.leftAdapter = new ForumListAdapter(getPageContext(), 0);
        this.views.leftList.setAdapter(this.leftAdapter);
        this.rightAdapter = new ForumListAdapter(getPageContext(), 1);
        this.views.rightList.setAdapter(this.rightAdapter);
        String menuName = getIntent().getStringExtra("parent_menu_name");
        String menuId = getIntent().getStringExtra("parent_menu_id");
        String mType = getIntent().getStringExtra("menu_type");
        String subMenuName = getIntent().getStringExtra("level_2_menu_name");
        parentMenuName = menuName;
        parentMenuId = menuId;
        menuType = mType;
        level2MenuName = subMenuName;
        initMenu(menuName, menuId, mType, subMenuName);
    }

    /**
     * An empty level-2 name falls back to the parent name for both the title and menu_name;
     * menu_id and parent_menu_id are both parsed from the same parent id.
     */
    private void initMenu(String menuName, String menuId, String mType, String subMenuName) {
        if (StringHelper.isEmpty(subMenuName)) {
            subMenuName = menuName;
        }
        this.views.titleText.setText(subMenuName);
        this.views.mNavigationBar.onChangeSkinType(getPageContext(), TbadkCoreApplication.getInst().getSkinType());
        this.requestParams = new ForumListModel.RequestParams();
        this.requestParams.menu_id = NumberConverter.toInt(menuId, 0);
        this.requestParams.menu_name = subMenuName;
        this.requestParams.menu_type = NumberConverter.toInt(mType, 0);
        this.requestParams.parent_menu_id = NumberConverter.toInt(menuId, 0);
        this.requestParams.parent_menu_name = menuName;
        this.requestParams.offset = 0;
        this.requestParams.rn = 10;
        // A non-zero menu id switches to single-tab mode, and notifyDataSetChanged makes the pager
        // query getCount again, which now returns 1.
        if (this.requestParams.menu_id != 0) {
            this.views.showMenuState();
            this.singleTab = true;
            this.noMenuId = false;
            this.leftAdapter.setNoMenu(this.noMenuId);
            this.views.mViewPager.getAdapter().notifyDataSetChanged();
        } else {
            this.noMenuId = true;
            this.leftAdapter.setNoMenu(this.noMenuId);
            this.views.hideMenuState();
        }
        // Both lists get fixed 50-slot arrays; the tasks copy into them and never grow them.
        this.recommend_list_left = new ForumListModel.List();
        this.recommend_list_right = new ForumListModel.List();
        this.recommend_list_left.forum_list = new ForumInfoData[50];
        this.recommend_list_right.forum_list = new ForumInfoData[50];
        this.views.leftList.setPullRefresh(this.views.leftPullRefresh);
        this.views.rightList.setPullRefresh(this.views.rightPullRefresh);
        this.views.leftPullRefresh.setOnPullRefreshListener(this.pullRefreshListener);
        this.views.rightPullRefresh.setOnPullRefreshListener(this.pullRefreshListener);
        // Menu type "2" shows the recommend page directly without loading a menu, so menuLoader
        // stays null in that case and onDestroy checks it before cancelling.
        if (mType.equals("2")) {
            this.views.showRecommendPage();
        } else {
            this.menuLoader = new ForumMenuLoader(getPageContext(), menuName, mType, menuId);
            this.menuLoader.setMenuListener(this.menuListener);
            this.menuLoader.LoadData();
        }
        // The list loader is built last, after requestParams is filled, and the left list's pull
        // refresh is then started.
        this.listLoader = new ForumListLoader(getPageContext(), this.requestParams);
        this.listLoader.setLoadListener(this.listLoadListener);
        this.views.leftList.startPullRefresh();
    }

    /**
     * The restart check returns early, so a relaunch skips the data reload below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRestart) {
            needRestart = false;
            finish();
            launchForumList(getPageContext().getPageActivity(), parentMenuName, menuType, parentMenuId, level2MenuName);
            return;
        }
        // The adapters are reloaded only when a current account is set and non-empty.
        String account = TbadkCoreApplication.getCurrentAccount();
        if (account != null && account.length() > 0) {
            if (this.leftAdapter != null) {
                this.leftAdapter.reloadData();
                this.leftAdapter.notifyDataSetChanged();
            }
            if (this.rightAdapter != null) {
                this.rightAdapter.reloadData();
                this.rightAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancels the like task and both loaders and detaches every adapter; the extra list is checked
     * for null because it may not have been created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.likeModel != null) {
            this.likeModel.cancelTask();
        }
        this.views.mViewPager.setAdapter(null);
        this.views.rightList.setAdapter(null);
        this.views.leftList.setAdapter(null);
        if (this.views.extraList != null) {
            this.views.extraList.setAdapter(null);
        }
        if (this.menuLoader != null) {
            this.menuLoader.cancelLoadData();
        }
        if (this.listLoader != null) {
            this.listLoader.cancelLoadData();
        }
    }

    /**
     * Skin type 1 is treated as night mode. The colours and drawables cached here are later used
     * by onPageSelected, by the toggle methods and by both tasks, so expandDrawable and
     * collapseDrawable are set only once this has run.
     */
    @Override
    protected void onChangeSkinType(int skinType) {
        getLayoutMode().setNightMode(skinType == 1);
        getLayoutMode().applyMode(this.views.skinRoot);
        this.views.mNavigationBar.onChangeSkinType(getPageContext(), skinType);
        if (TbadkCoreApplication.getInst().getSkinType() == 1) {
            this.leftAdapter.setNightMode(true);
            this.rightAdapter.setNightMode(true);
        } else {
            this.leftAdapter.setNightMode(false);
            this.rightAdapter.setNightMode(false);
        }
        this.leftAdapter.notifyDataSetChanged();
        this.rightAdapter.notifyDataSetChanged();
        if (this.views.dropdownBg != null) {
            this.views.dropdownBg.setBackgroundDrawable(SkinResources.getDrawable(R.drawable.bg_allsproutpop_dropdown));
        }
        SkinResources.setBackgroundResource(this.views.menuBg, R.drawable.bg_pop_most);
        this.selectedTextColor = SkinResources.getColor(R.color.flist_text_color_day);
        this.normalTextColor = SkinResources.getColor(R.color.cp_cont_i);
        this.leftBgNormal = SkinResources.getDrawable(R.drawable.btn_pop_most_left_n);
        this.rightBgNormal = SkinResources.getDrawable(R.drawable.btn_pop_most_right_n);
        this.leftBgSelected = SkinResources.getDrawable(R.drawable.btn_pop_most_left_s);
        this.rightBgSelected = SkinResources.getDrawable(R.drawable.btn_pop_most_right_s);
        this.expandDrawable = SkinResources.getDrawable(R.drawable.frs_item_control_btn_trans_bg_1);
        this.collapseDrawable = SkinResources.getDrawable(R.drawable.ico_upward);
        this.leftAdapter.setIcons(R.drawable.bless_5, R.drawable.bless_4);
        this.rightAdapter.setIcons(R.drawable.bless_5, R.drawable.bless_4);
        SkinResources.setBackgroundResource(this.views.leftDropdownBg, R.drawable.bg_allsproutpop_dropdown_1);
        SkinResources.setViewTextColor(this.views.rightExpandText, R.color.flist_text_color_day, 1);
        SkinResources.setBackgroundResource(this.views.rightDropdownBg, R.drawable.bg_allsproutpop_dropdown_1);
        SkinResources.setViewTextColor(this.views.leftExpandText, R.color.flist_text_color_day, 1);
        // The arrow icon follows each expanded flag, so a skin change keeps the up arrow on an
        // expanded list.
        if (this.leftExpanded) {
            SkinResources.setImageResource(this.views.leftExpandIcon, R.drawable.ico_upward);
        } else {
            SkinResources.setImageResource(this.views.leftExpandIcon, R.drawable.frs_item_control_btn_trans_bg_1);
        }
        if (this.rightExpanded) {
            SkinResources.setImageResource(this.views.rightExpandIcon, R.drawable.ico_upward);
        } else {
            SkinResources.setImageResource(this.views.rightExpandIcon, R.drawable.frs_item_control_btn_trans_bg_1);
        }
        // Page 0 gets the selected left background and the other tab the normal right one; any
        // other page gets the reverse, using the same pairs as onPageSelected.
        if (this.views.mViewPager.getCurrentItem() == 0) {
            this.views.recommendTab.setTextColor(this.normalTextColor);
            this.views.recommendTab.setBackgroundDrawable(this.leftBgSelected);
            this.views.hotTab.setBackgroundDrawable(this.rightBgNormal);
            this.views.hotTab.setTextColor(this.selectedTextColor);
            return;
        }
        this.views.hotTab.setTextColor(this.normalTextColor);
        this.views.hotTab.setBackgroundDrawable(this.rightBgSelected);
        this.views.recommendTab.setBackgroundDrawable(this.leftBgNormal);
        this.views.recommendTab.setTextColor(this.selectedTextColor);
    }

    /**
     * The tab buttons move the pager and log a click stat; currentTab, which onActivityResult uses
     * to pick the list, is set only here and not in onPageSelected.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tab_recommends) {
            this.views.mViewPager.setCurrentItem(0);
            this.currentTab = 0;
            TiebaStatic.eventStat(v.getContext(), "recommend_list_click", "click", 1);
        } else if (vid == R.id.tab_hot) {
            this.views.mViewPager.setCurrentItem(1);
            this.currentTab = 1;
            TiebaStatic.eventStat(v.getContext(), "hot_list_click", "click", 1);
        } else if (vid == R.id.title_menu) {
            this.views.showMenu(this.itemClickListener);
        }
    }

    /**
     * Stores the new list view in views.leftList and also returns it, and onCreate assigns the
     * same view again.
     */
    private View createLeftList() {
        this.views.leftList = createListView();
        this.views.leftExpandButton.setOnClickListener(new LeftExpandClickListener(this));
        return this.views.leftList;
    }

    // Collapses an expanded list, or fetches a longer list when collapsed
    final void toggleLeftExpand() {
        if (this.leftExpanded) {
            // Collapse path: up to 200 of the adapter's current rows are copied into a fresh
            // array, e.g. a count of 50 keeps all 50, and the row count returns to 200 without a
            // new fetch.
            int newCount = Math.min(this.leftAdapter.getCount(), 200);
            this.leftRowCount = 200;
            ForumInfoData[] copy = new ForumInfoData[newCount];
            System.arraycopy(this.leftAdapter.getDatas(), 0, copy, 0, newCount);
            this.leftAdapter.setVisibleCount(newCount);
            this.leftAdapter.setDatas(copy);
            this.leftExpanded = false;
            this.views.leftExpandText.setText(getPageContext().getString(R.string.flist_expand_list));
            this.views.leftExpandIcon.setImageDrawable(this.expandDrawable);
            return;
        }
        // Expand path: the row count becomes 50 and resetOnError is set, so a failed fetch
        // restores 200 and the expand label.
        this.leftRowCount = 50;
        LeftListTask expandTask = new LeftListTask();
        expandTask.setResetOnError(true);
        expandTask.execute();
    }

    private View createRightList() {
        this.views.rightList = createListView();
        this.views.rightExpandButton.setOnClickListener(new RightExpandClickListener(this));
        return this.views.rightList;
    }

    /**
     * Same as toggleLeftExpand for the right list: collapsing trims the adapter to at most 200
     * rows locally, and expanding fetches again with 50 rows and resetOnError set.
     */
    final void toggleRightExpand() {
        if (this.rightExpanded) {
            int newCount = Math.min(this.rightAdapter.getCount(), 200);
            this.rightRowCount = 200;
            ForumInfoData[] copy = new ForumInfoData[newCount];
            System.arraycopy(this.rightAdapter.getDatas(), 0, copy, 0, newCount);
            this.rightAdapter.setVisibleCount(newCount);
            this.rightAdapter.setDatas(copy);
            this.rightExpanded = false;
            this.views.rightExpandText.setText(getPageContext().getString(R.string.flist_expand_list));
            this.views.rightExpandIcon.setImageDrawable(this.expandDrawable);
            return;
        }
        this.rightRowCount = 50;
        RightListTask expandTask = new RightListTask();
        expandTask.setResetOnError(true);
        expandTask.execute();
    }

    /**
     * Both pages use this list view: it fills its parent, with a transparent selector and cache
     * hint, no dividers, no fading edges and the scrolling cache turned off.
     */
    private BdListView createListView() {
        BdListView listView = new BdListView(getPageContext().getPageActivity());
        listView.setScrollingCacheEnabled(false);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        return listView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Does nothing in single-tab mode; otherwise it reloads the adapter for the page just shown
     * and swaps the tab backgrounds and text colours cached by onChangeSkinType.
     */
    @Override
    public void onPageSelected(int position) {
        if (!this.singleTab) {
            if (position == 0) {
                this.leftAdapter.reloadData();
                this.leftAdapter.notifyDataSetChanged();
                this.views.recommendTab.setBackgroundDrawable(this.leftBgSelected);
                this.views.recommendTab.setTextColor(this.normalTextColor);
                this.views.hotTab.setBackgroundDrawable(this.rightBgNormal);
                this.views.hotTab.setTextColor(this.selectedTextColor);
            } else if (position == 1) {
                this.rightAdapter.reloadData();
                this.rightAdapter.notifyDataSetChanged();
                this.views.hotTab.setBackgroundDrawable(this.rightBgSelected);
                this.views.hotTab.setTextColor(this.normalTextColor);
                this.views.recommendTab.setBackgroundDrawable(this.leftBgNormal);
                this.views.recommendTab.setTextColor(this.selectedTextColor);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After request 11002 succeeds, the list is reloaded and the forum at the current tab's
        // selected position is liked.
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            // The forum is taken from the data array of the tab in currentTab, indexed by that
            // adapter's selectedPosition, and the same array is handed to LikeResultCallback.
            this.listLoader.LoadData();
            ForumInfoData[] datas = null;
            if (this.currentTab == 0) {
                datas = this.leftAdapter.getDatas();
            } else {
                datas = this.rightAdapter.getDatas();
            }
            this.likeModel.setLoadDataCallBack(new LikeResultCallback(this, datas));
            if (this.currentTab == 0) {
                this.likeModel.likeForum(datas[this.leftAdapter.selectedPosition].forum_name, String.valueOf(datas[this.leftAdapter.selectedPosition].forum_id));
            } else {
                this.likeModel.likeForum(datas[this.rightAdapter.selectedPosition].forum_name, String.valueOf(datas[this.rightAdapter.selectedPosition].forum_id));
            }
        }
    }

    /**
     * Serves the two list views built in onCreate rather than new views; getCount follows
     * singleTab, so only the left list is shown when it is true.
     */
    class ForumPagerAdapter extends PagerAdapter {
        ForumPagerAdapter() {
        }

        @Override
        public int getCount() {
            return ForumListActivity.this.singleTab ? 1 : 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Adds the existing list view to the container and returns the view itself as the page
         * key, which is why isViewFromObject only compares for equality; positions other than 0
         * and 1 return null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    container.addView(ForumListActivity.this.views.leftList);
                    view = ForumListActivity.this.views.leftList;
                    break;
                case 1:
                    container.addView(ForumListActivity.this.views.rightList);
                    view = ForumListActivity.this.views.rightList;
                    break;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view from the container, so the list and its adapter stay alive and
            // the same view is added again when the page comes back.
            container.removeView((View) object);
        }
    }
}
