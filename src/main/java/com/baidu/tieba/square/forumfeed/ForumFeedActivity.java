/*
 * Shows a forum feed to a signed-in user, or a login prompt otherwise, inside a FrameLayout set as
 * the content view. initialize picks between the two from the account state. The signed-in path
 * rebuilds the FeedView, creates a fresh ForumFeedLoader with a LoadCallback and starts the
 * initial load. The loader reports back through onDataLoaded, onDataRefreshed and onLoadError,
 * while FeedView listeners call refresh (load type 1) and loadMore (load type 2). onResume re-runs
 * initialize when the login state has changed and refreshes when the display flag has flipped, and
 * a VoiceManager follows the same lifecycle callbacks.
 */
package com.baidu.tieba.square.forumfeed;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.adp.base.LoadDataCallBack;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.pool.ObjectPool;
import com.baidu.adp.lib.util.NetworkUtil;
import com.baidu.adp.plugin.pluginBase.PluginBaseActivity;
import com.baidu.adp.plugin.proxy.activity.ActivityProxy;
import com.baidu.tbadk.ProxyAdkBaseActivity;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tbadk.core.TbadkSettings;
import com.baidu.tbadk.core.atomData.LoginActivityConfig;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.core.view.IconViewPoolProvider;
import com.baidu.tbadk.core.view.UserIconBox;
import com.baidu.tbadk.core.voice.VoiceManager;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.square.model.ForumFeedData;
import com.baidu.tieba.square.model.ForumFeedLoader;

public class ForumFeedActivity extends ProxyAdkBaseActivity<ForumFeedActivity> implements IconViewPoolProvider {
    VoiceManager voiceManager;
    FeedView feedView;
    boolean needRefresh;

    private ForumFeedLoader feedLoader;
    private ActivityProxy activityProxy;
    private View loginView;
    private FrameLayout rootLayout;
    /**
     * Login state seen by the last initialize; onResume compares it with the current state to
     * detect a sign-in or a sign-out.
     */
    private boolean wasLoggedIn = false;
    /**
     * Icon view pool handed out through getIconPool to meet the IconViewPoolProvider interface.
     */
    private ObjectPool<TbImageView> iconPool = UserIconBox.createIconViewPool(getActivity(), 8);
    /**
     * True only after an onResume in which the display flag differed from lastDisplayFlag.
     */
    private boolean displayFlagChanged = false;
    /**
     * Null means no flag is recorded yet; onCreate and onDestroy reset it, so the next onResume
     * only records the flag and does not count it as a change.
     */
    private Boolean lastDisplayFlag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an ActivityProxy, or this cast throws; it later serves as the context
        // for the loader, the root layout and the login request.
        activityProxy = (ActivityProxy) getActivity();
        // The root layout must exist before initialize runs, because initialize adds the feed view
        // or the login view to it.
        rootLayout = new FrameLayout(activityProxy);
        this.setContentView(getRootLayout());

        // Recorded before initialize so that the first onResume sees no login change and does not
        // initialize a second time.
        wasLoggedIn = isLogin();
        initialize();
        lastDisplayFlag = null;

        voiceManager = new VoiceManager();
        voiceManager.onCreate(getPageContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        voiceManager.onStart(getPageContext());
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The loader is created only on the signed-in path, so it may still be null here.
        if (feedLoader != null) {
            feedLoader.cancelLoadData();
        }

        lastDisplayFlag = null;
        voiceManager.onDestory(getPageContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        displayFlagChanged = false;
        if (lastDisplayFlag == null) {
            lastDisplayFlag = TbadkSettings.getInstance().getDisplayFlag();
        } else {
            // XOR of the old and new flag is true only when the flag flipped, for example last
            // true and current false gives true.
            displayFlagChanged = (lastDisplayFlag ^ TbadkSettings.getInstance().getDisplayFlag());
            lastDisplayFlag = TbadkSettings.getInstance().getDisplayFlag();
        }

        boolean login = isLogin();
        // A sign-in or sign-out since the last check rebuilds the page, and the early return skips
        // the display-flag refresh because initialize already starts a new load.
        if (wasLoggedIn != login) {
            wasLoggedIn = login;
            initialize();
            return;
        }
        // Only a signed-in account has a feed to refresh.
        if (displayFlagChanged && login) {
            refresh();
        }
        voiceManager.onResume(getPageContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loginView != null) {
            ForumFeedHelper.releaseLoginView(loginView);
        }
        voiceManager.onStop(getPageContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        voiceManager.onSaveInstanceState(getActivity());
    }

    @Override
    public void onClick(View view) {
        // Only the helper's login button is handled; it sends a message carrying a
        // LoginActivityConfig with the login tip text.
        if (view.getId() == ForumFeedHelper.getLoginButtonId()) {
            LoginActivityConfig loginConfig = new LoginActivityConfig(activityProxy, 0, this.getString(R.string.forum_feed_login_tip), 11003);
            sendMessage(new CustomMessage(2002001, loginConfig));
        }
    }

    @Override
    public void onChangeSkinType(int skinType) {
        super.onChangeSkinType(skinType);

        // Either view may be missing depending on the login state, hence both null checks.
        if (feedView != null) {
            feedView.changeSkinType(skinType);
        }

        if (loginView != null) {
            ForumFeedHelper.changeLoginViewSkin(getPageContext(), loginView, skinType);
        }
    }

    private void initialize() {
        if (isLogin()) {
            FrameLayout rootLayout = getRootLayout();

            // Coming from the signed-out state, the login view is released and detached before the
            // feed view is added.
            if (loginView != null) {
                ForumFeedHelper.releaseLoginView(loginView);
                rootLayout.removeView(loginView);
                loginView = null;
            }

            // The order matters: the view has to exist before the loader's callback can put data
            // into it, and the loader has to exist before loading starts.
            initView();
            feedView.setVisible(true);
            initLoader();
            loadFeedData();
        } else {
            showLoginView();
        }
    }

    private void loadFeedData() {
        startLoadData();
    }

    private void initLoader() {
        // Cancels any load still running on the previous loader before that loader is replaced.
        if (feedLoader != null) {
            feedLoader.cancelLoadData();
        }
        feedLoader = new ForumFeedLoader(activityProxy);
        feedLoader.setLoadDataCallBack(createLoadCallback());
    }

    private void startLoadData() {
        feedLoader.loadInitialData();
    }

    private LoadDataCallBack createLoadCallback() {
        return new LoadCallback(this);
    }

    /**
     * Handles the initial load result passed as extra. When the data, its feed info or its feed
     * list is null or the list is empty, the no-data view appears only while offline; otherwise
     * the data is shown and the loader is marked as coming from cache. afterCacheLoaded runs in
     * both cases.
     */
    final void onDataLoaded(Object extra) {
        ForumFeedData feedData = (ForumFeedData) extra;
        if (feedData == null || feedData.feedInfo == null || feedData.feedInfo.getFeedList() == null || feedData.feedInfo.getFeedList().size() <= 0) {
            if (!NetworkUtil.isNetworkAvailable()) {
                feedView.showNoDataView();
            }
        } else {
            feedView.setData(feedData.feedInfo);
            feedLoader.setFromCache(true);
        }
        feedView.afterCacheLoaded();
    }

    /**
     * Handles a refresh or load-more result by reading the loader itself rather than extra. On
     * success the list is reset for the first page, a no-more footer is shown when hasMore is
     * false, and one event is logged for load type 1 or 2. Without data, refreshing stops and the
     * no-data view appears.
     */
    final void onDataRefreshed(Object extra) {
        // 刷新成功
        if (feedLoader != null && feedLoader.hasData()) {
            feedView.setData(feedLoader.getFeedInfo());
            if (feedLoader.isFirstPage() && feedView != null) {
                feedView.resetList();
            }

            feedLoader.setFromCache(false);

            if (!feedLoader.hasMore() && feedView != null) {
                feedView.showNoMoreView();
            }

            if (feedLoader.getLoadType() == 1) {
                //刷新成功的统计
                TiebaStatic.eventStat(activityProxy, "forum_feed_refresh", "refresh", 1);
            } else if (feedLoader.getLoadType() == 2) {
                //加载更多成功的统计
                TiebaStatic.eventStat(activityProxy, "forum_feed_loadmore", "load_more", 1);
            }
        } else {
            //刷新失败，结束刷新
            if (feedView != null) {
                feedView.stopRefresh();
                feedView.showNoDataView();
            }
        }

        if (feedLoader != null) {
            feedLoader.setFromCache(false);
        }
    }

    final void onLoadError() {
        if (feedLoader != null) {
            int errorCode = feedLoader.getErrorCode();
            String errorInfo = feedLoader.getErrorString();
            if (feedView != null) {
                //无论是刷新还是加载更多失败，都要结束刷新
                feedView.stopRefresh();
                if (!feedLoader.hasData()) {
                    feedView.showNoDataView();
                }
            }
            // The toast appears only when the error code is nonzero, the message is non-empty and
            // the network is up, so failures while offline stay silent.
            if (errorCode != 0 && !"".equals(errorInfo) && NetworkUtil.isNetworkAvailable()) {
                ((PluginBaseActivity) activityProxy.getPluginActivity()).showToast(errorInfo);
            }
        }
    }

    private boolean isLogin() {
        // Counts as signed in only when both the account and its name are non-null.
        return TbadkApplication.getCurrentAccount() != null && TbadkApplication.getCurrentAccountName() != null;
    }

    /**
     * Detaches any earlier feed view before building a new one, so repeated initialize calls leave
     * a single feed view attached; each listener gets this activity.
     */
    private void initView() {
        if (feedView != null) {
            getRootLayout().removeView(feedView.getRootView());
        }
        feedView = new FeedView(getPageContext());
        getRootLayout().addView(feedView.getRootView());
        feedView.setItemClickListener(new ItemClickListener(this));
        feedView.setRefreshListener(new RefreshListener(this));
        feedView.setLoadMoreListener(new LoadMoreListener(this));
        feedView.setErrorListener(new ErrorListener(this));
    }

    /**
     * Creates the loader on demand; while offline it stops the refresh indicator instead of
     * requesting load type 1.
     */
    final void refresh() {
        needRefresh = true;
        if (feedLoader == null) {
            initLoader();
        }
        if (NetworkUtil.isNetworkAvailable()) {
            feedLoader.requestData(1);
        } else {
            feedView.stopRefresh();
        }
    }

    final void loadMore() {
        // Runs only when the loader is idle, has more pages and the network is up, so repeated
        // scroll triggers during a load are ignored.
        if (feedLoader.isIdle() && feedLoader.hasMore() && NetworkUtil.isNetworkAvailable()) {
            feedView.showLoadingMore();
            feedLoader.requestData(2);
        }
    }

    private void showLoginView() {
        FrameLayout rootLayout = getRootLayout();
        // Replaces an earlier login view instead of stacking a second one; the feed view is hidden
        // rather than removed.
        if (loginView != null) {
            rootLayout.removeView(loginView);
        }

        int currentSkin = TbadkApplication.getInst().getSkinType();
        loginView = ForumFeedHelper.createLoginView(this, getActivity().getResources().getString(R.string.forum_feed_login_tip), currentSkin, this);
        if (feedView != null) {
            feedView.setVisible(false);
        }
        rootLayout.addView(loginView);
    }

    public ListView getListView() {
        return feedView.getListView();
    }

    public int getItemCount() {
        // Returns 0 before any feed view exists, for example while the user is signed out.
        return feedView == null ? 0 : feedView.getItemCount();
    }

    public ObjectPool<TbImageView> getIconPool() {
        return iconPool;
    }
}
