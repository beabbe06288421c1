/*
 * Exercises the forum-list screen against a local content server under Robolectric. Each test
 * opens the screen through open(), which plays the host's part and waits until the progress bar is
 * gone, then drives tabs, menus, expand buttons, likes, pull-refresh, lifecycle and skin, reading
 * results from the activity's views and adapters. setUp gives each test a fresh server, no account
 * and a cleared needRestart flag; tests that change the account or the server address do so
 * mid-test.
 */
package com.baidu.tieba.square.flist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.LoginActivityConfig;
import com.baidu.tbadk.core.frameworkData.IntentConfig;
import com.baidu.tieba.Await;
import com.baidu.tieba.R;
import com.baidu.tieba.server.ContentServer;
import com.baidu.tieba.square.data.ForumInfoData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumListActivityTest {
    /**
     * Started anew in setUp and stopped in tearDown; tests edit its data and holds to shape the
     * answers.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // Signed out by default; tests that like forums sign in themselves.
        TbadkCoreApplication.setCurrentAccount(null, null);
        // needRestart is static, so each test starts it from false here.
        ForumListActivity.needRestart = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's part: loads the Static class, sends 2902025, builds the started activity, waits for the first load. */
    private static ActivityController<ForumListActivity> open(String menuId, String menuType, String level2) throws Exception {
        Class.forName(ForumListActivityStatic.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        IntentConfig config = new IntentConfig(app);
        config.getIntent().putExtra("parent_menu_name", "Hobbies").putExtra("menu_type", menuType)
                .putExtra("parent_menu_id", menuId).putExtra("level_2_menu_name", level2);
        MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2902025, config));
        ActivityController<ForumListActivity> controller = Robolectric.buildActivity(ForumListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ForumListActivity activity = controller.get();
        // The hidden progress bar marks the end of the first load, so callers get filled adapters.
        Await.until(() -> activity.views.mProgressBar.getVisibility() == View.GONE);
        return controller;
    }

    private static String names(ForumListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Names are joined with commas in adapter order, for example "Chess,Baking".
            names.append(i == 0 ? "" : ",").append(((ForumInfoData) adapter.getItem(i)).forum_name);
        }
        return names.toString();
    }

    private static View row(ForumListActivity activity, ForumListAdapter adapter, int position, int viewId) {
        // A fresh row view is built for the given position; leftList serves as parent for either
        // adapter.
        return adapter.getView(position, null, activity.views.leftList).findViewById(viewId);
    }

    @Test
    public void messageOpensScreenWithLevel2Title() throws Exception {
        ForumListActivity activity = open("1", "1", "Indoors").get();
        assertEquals("Indoors", activity.views.titleText.getText().toString());
    }

    @Test
    public void menuZeroPagesRecommendAndHotListsAndTabsSwap() throws Exception {
        ForumListActivity activity = open("0", "0", "").get();
        assertEquals(2, activity.views.mViewPager.getAdapter().getCount());
        // Menu 0 gives two pages: four recommended forums on the left and six hot ones on the
        // right, and a left row shows its rank before the name.
        assertEquals("Photography,Astronomy,Chess,Baking", names(activity.leftAdapter));
        assertEquals("Photography,Astronomy,Chess,Cycling,Baking,Gardening", names(activity.rightAdapter));
        assertEquals("1. Photography", ((TextView) row(activity, activity.leftAdapter, 0, R.id.forum_name)).getText().toString());
        // Clicking a tab moves the pager to its page and gives the chosen tab white text and the
        // other tab 0xFF333333.
        activity.views.hotTab.performClick();
        assertEquals(1, activity.views.mViewPager.getCurrentItem());
        assertEquals(0xFFFFFFFF, activity.views.hotTab.getCurrentTextColor());
        assertEquals(0xFF333333, activity.views.recommendTab.getCurrentTextColor());
        activity.views.recommendTab.performClick();
        assertEquals(0, activity.views.mViewPager.getCurrentItem());
        assertEquals(0xFFFFFFFF, activity.views.recommendTab.getCurrentTextColor());
    }

    @Test
    public void levelTwoMenuShowsOnePageAndChoosingAChildReloads() throws Exception {
        ForumListActivity activity = open("1", "1", "Indoors").get();
        // A level-2 menu gives a single page and hides menuBg.
        assertEquals(1, activity.views.mViewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.views.menuBg.getVisibility());
        assertEquals("Chess,Baking", names(activity.leftAdapter));
        // The menu loads after the list, so the test waits for it before checking the checked row.
        Await.until(() -> activity.views.menuView.getCurrentMenu() != null);
        assertEquals(1, activity.views.menuView.getCheckedItemPosition());
        activity.views.titleMenu.performClick();
        assertEquals(View.VISIBLE, activity.views.dropdownBg.getVisibility());
        // Choosing item 0 reloads both lists for that entry and moves the check to it;
        // requestParams.rn reads 10 afterwards.
        activity.views.menuView.performItemClick(null, 0, 0);
        Await.until(() -> names(activity.leftAdapter).equals("Photography"));
        assertEquals("Photography,Cycling,Gardening", names(activity.rightAdapter));
        assertEquals(0, activity.views.menuView.getCheckedItemPosition());
        assertEquals(10, activity.requestParams.rn);

        // Menu 2 with type 2 shows no title menu and keeps no current menu.
        ForumListActivity recommendPage = open("2", "2", "Science").get();
        assertEquals(View.GONE, recommendPage.views.titleMenu.getVisibility());
        assertEquals("Astronomy", names(recommendPage.leftAdapter));
        assertNull(recommendPage.views.menuView.getCurrentMenu());
    }

    @Test
    public void expandFetchesLongerListThenCollapsesAndAFailedFetchResets() throws Exception {
        // Eight forums, ids 201 to 208 named F1 to F8, join the recommended list, giving 12 with
        // the base four; the first load shows 10 and expanding fetches all 12.
        for (int i = 1; i <= 8; i++) {
            server.data.getJSONArray("forums").put(new JSONObject().put("forum_id", 200 + i).put("forum_name", "F" + i));
            server.data.getJSONArray("flist_recommended").put(200 + i);
        }
        ForumListActivity activity = open("0", "0", "").get();
        assertEquals(10, activity.leftAdapter.getCount());
        activity.views.leftExpandButton.performClick();
        Await.until(() -> activity.leftExpanded);
        assertEquals(12, activity.leftAdapter.getCount());
        assertEquals("Show less", activity.views.leftExpandText.getText().toString());
        activity.views.leftExpandButton.performClick();
        assertFalse(activity.leftExpanded);
        assertEquals("Show more", activity.views.leftExpandText.getText().toString());

        // Pointing the address at port 1 makes the following request fail, so the right expand
        // button shows its loading text, stays disabled until the failure, then toasts and
        // restores its text.
        TbConfig.SERVER_ADDRESS = "http://127.0.0.1:1/";
        activity.views.rightExpandButton.performClick();
        assertEquals("Loading…", activity.views.rightExpandText.getText().toString());
        Await.until(() -> activity.views.rightExpandButton.isEnabled());
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Show more", activity.views.rightExpandText.getText().toString());
        // After the failed fetch the right list's row count is expected to read 200.
        assertEquals(200, activity.rightRowCount);
    }

    @Test
    public void likeWhenSignedInAndAfterTheHostsLogin() throws Exception {
        TbadkCoreApplication.setCurrentAccount("u1", "Ann");
        ForumListActivity activity = open("0", "0", "").get();
        // Signed in, a like click ends with is_like set to 1 on that row's data.
        row(activity, activity.leftAdapter, 0, R.id.forum_like).performClick();
        Await.until(() -> activity.leftAdapter.getDatas()[0].is_like == 1);

        TbadkCoreApplication.setCurrentAccount(null, null);
        // A task registered on 2002001 stands in for the host's login screen and keeps the
        // LoginActivityConfig it receives, so the request code can be checked.
        LoginActivityConfig[] asked = new LoginActivityConfig[1];
        MessageManager.getInstance().registerTask(new CustomMessageTask(2002001,
                (CustomMessageTask.CustomRunnable<LoginActivityConfig>) message -> {
                    asked[0] = message.getData();
                    return null;
                }));
        // Signed out, liking the third hot forum asks for login with request code 11002 instead of
        // liking.
        row(activity, activity.rightAdapter, 2, R.id.forum_like).performClick();
        assertEquals(11002, asked[0].getRequestCode());
        TbadkCoreApplication.setCurrentAccount("u2", "Bo");
        // the list is worked out before the like is recorded but answered after the like
        server.holds.put("like", new long[] {100, 0});
        server.holds.put("forumlist", new long[] {0, 600});
        // Returning RESULT_OK for 11002 after signing in as u2 carries out the pending like.
        activity.onActivityResult(11002, Activity.RESULT_OK, null);
        Await.until(() -> activity.rightAdapter.getDatas()[2].is_like == 1);
        // The sleep runs past the 600 in the forumlist hold and idle() runs whatever the late list
        // answer posted; the like must still read 1 afterwards.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.rightAdapter.getDatas()[2].is_like);
        server.holds.clear();
        ForumListModel.RequestParams params = new ForumListModel.RequestParams();
        params.rn = 10;
        // With the holds cleared, a fresh fetch is polled until the server itself reports the like
        // on the third hot forum, and that forum must be Chess.
        Await.until(() -> {
            try {
                return ForumListModel.new_fetch(params).recommend_list_right.forum_list[2].is_like == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Chess", activity.rightAdapter.getDatas()[2].forum_name);
    }

    @Test
    public void pullRefreshAndResumeReloadAndRestartRelaunches() throws Exception {
        TbadkCoreApplication.setCurrentAccount("u1", "Ann");
        ActivityController<ForumListActivity> controller = open("0", "0", "");
        ForumListActivity activity = controller.get();
        // Forum 105 added to the recommended list makes the refreshed left list five long.
        server.data.getJSONArray("flist_recommended").put(105);
        activity.views.leftPullRefresh.startRefresh();
        Await.until(() -> !activity.views.leftPullRefresh.isRefreshing());
        assertEquals(5, activity.leftAdapter.getCount());

        // The planted object tells data kept in recommend_list_left from reloaded data: resuming
        // signed out shows a different first item, and resuming with u1 again shows the planted
        // one.
        ForumInfoData written = new ForumInfoData();
        activity.recommend_list_left.forum_list[0] = written;
        TbadkCoreApplication.setCurrentAccount(null, null);
        controller.pause().resume();
        assertNotSame(written, activity.leftAdapter.getItem(0));
        TbadkCoreApplication.setCurrentAccount("u1", "Ann");
        controller.pause().resume();
        assertSame(written, activity.leftAdapter.getItem(0));

        // With needRestart set, resuming finishes the activity, clears the flag and relaunches it
        // with the same menu extras.
        ForumListActivity.needRestart = true;
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertFalse(ForumListActivity.needRestart);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals("Hobbies", relaunch.getStringExtra("parent_menu_name"));
        assertEquals("0", relaunch.getStringExtra("parent_menu_id"));
        assertEquals("0", relaunch.getStringExtra("menu_type"));
    }

    @Test
    public void skinOneTurnsRowsToNightColours() throws Exception {
        ActivityController<ForumListActivity> controller = open("0", "0", "");
        ForumListActivity activity = controller.get();
        assertEquals(0xFF222222, ((TextView) row(activity, activity.rightAdapter, 0, R.id.forum_name)).getCurrentTextColor());
        // Skin type 1 takes effect on the next resume, turning the forum name from 0xFF222222 to
        // 0xFFBBBBBB.
        TbadkCoreApplication.getInst().setSkinType(1);
        controller.pause().resume();
        assertEquals(0xFFBBBBBB, ((TextView) row(activity, activity.rightAdapter, 0, R.id.forum_name)).getCurrentTextColor());
    }

    @Test
    public void destroyCancelsLoadsAndLikeAndDetachesAdapters() throws Exception {
        TbadkCoreApplication.setCurrentAccount("u1", "Ann");
        ActivityController<ForumListActivity> controller = open("0", "0", "");
        ForumListActivity activity = controller.get();
        row(activity, activity.leftAdapter, 0, R.id.forum_like).performClick();
        activity.views.leftPullRefresh.startRefresh();
        controller.pause().stop().destroy();
        // The sleep and idle give any answer to the like or the refresh time to arrive; after
        // destroy neither may change the row or stop the refresh.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.leftAdapter.getDatas()[0].is_like);
        assertTrue(activity.views.leftPullRefresh.isRefreshing());
        assertNull(activity.views.mViewPager.getAdapter());
        assertNull(((HeaderViewListAdapter) activity.views.leftList.getAdapter()).getWrappedAdapter());
    }

    @Test
    public void failedLoadsAndLikesToast() throws Exception {
        ForumListModel.RequestParams params = new ForumListModel.RequestParams();
        // Menu id 99 makes new_fetch throw with the message "no such menu".
        params.menu_id = 99;
        // AssertionError is an Error, not an Exception, so it escapes the catch and fails the test
        // if new_fetch returns.
        try {
            ForumListModel.new_fetch(params);
            throw new AssertionError("no error");
        } catch (Exception e) {
            assertEquals("no such menu", e.getMessage());
        }
        TbadkCoreApplication.setCurrentAccount("u1", "Ann");
        ForumListActivity activity = open("0", "0", "").get();
        // With port 1 the pull-refresh fails with a network-error toast, and a like fails with a
        // toast starting "network error" and leaves is_like at 0.
        TbConfig.SERVER_ADDRESS = "http://127.0.0.1:1/";
        activity.views.leftPullRefresh.startRefresh();
        Await.until(() -> !activity.views.leftPullRefresh.isRefreshing());
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        row(activity, activity.leftAdapter, 0, R.id.forum_like).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast().startsWith("network error"));
        assertEquals(0, activity.leftAdapter.getDatas()[0].is_like);
    }
}
