/*
 * Exercises the forum-feed screen under Robolectric against a local content server. open() plays
 * the host's part by sending 2902024 and returns an unstarted controller, so each test picks
 * setup() or create() and then drives sign-in, refresh, paging, failures, clicks, the display
 * flag, skin and destroy. signIn shapes what the server returns by registering liked forums per
 * account, and logged() counts BdLog messages to tell how many refreshes and page loads ran. setUp
 * and tearDown reset account and skin around every test.
 */
package com.baidu.tieba.square.forumfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.frameworkData.IntentConfig;
import com.baidu.tbadk.core.sharedPref.SharedPrefHelper;
import com.baidu.tbadk.core.view.PullRefreshView;
import com.baidu.tieba.Await;
import com.baidu.tieba.R;
import com.baidu.tieba.server.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumFeedActivityTest {
    /**
     * The Robolectric application, used to read started activities, strings, colours and the
     * connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Initialized before each test, ahead of any 2902024 message.
        Class.forName(ForumFeedActivityStatic.class.getName());
        server = ContentServer.start();
        TbadkCoreApplication.setCurrentAccount(null, null);
        // Skin goes back to 0 so colour checks start from day colours.
        TbadkCoreApplication.getInst().setSkinType(0);
    }

    @After
    public void tearDown() {
        server.stop();
        TbadkCoreApplication.setCurrentAccount(null, null);
    }

    private void signIn(String account, long... forumIds) {
        // The display name is the account plus " name"; each id becomes a liked forum of that
        // account on the server, and with no ids only the account changes.
        TbadkCoreApplication.setCurrentAccount(account, account + " name");
        for (long id : forumIds) {
            server.likesOf(account).add(id);
        }
    }

    /** As the host opens the screen: message 2902024 with an IntentConfig. */
    private ActivityController<ForumFeedActivity> open() {
        MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2902024, new IntentConfig(app)));
        // Nothing is created yet: callers choose setup() or only create().
        return Robolectric.buildActivity(ForumFeedActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static String title(ForumFeedActivity activity, int row) {
        // Position row + 1 skips the pull-refresh header at position 0, so row 0 is the first feed
        // item.
        return ((TextView) activity.getListView().getAdapter().getView(row + 1, null, activity.getListView()).findViewById(R.id.forum_feed_item_title)).getText().toString();
    }

    private static PullRefreshView header(ForumFeedActivity activity) {
        return (PullRefreshView) shadowOf(activity.getListView()).getHeaderViews().get(0);
    }

    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BdLog")) {
            // Counts every matching message, so two refreshes logging the same text count as 2.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void d1_messageOpensTheScreen() {
        // A message with no IntentConfig data starts no activity.
        MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2902024));
        assertNull(shadowOf(app).getNextStartedActivity());
        ForumFeedActivity activity = open().setup().get();
        assertEquals(ForumFeedActivity.class.getName(), activity.getIntent().getComponent().getClassName());
    }

    @Test
    public void d2_signedOutShowsLoginThatAsksTheHost() {
        final List<IntentConfig> sent = new ArrayList<>();
        // The task on 2002001 stands in for the host's login screen and keeps the IntentConfig it
        // is sent.
        MessageManager.getInstance().registerTask(new CustomMessageTask(2002001, (CustomMessageTask.CustomRunnable<IntentConfig>) m -> {
            sent.add(m.getData());
            return null;
        }));
        ActivityController<ForumFeedActivity> controller = open().setup();
        ForumFeedActivity activity = controller.get();
        assertEquals(app.getString(R.string.forum_feed_login_tip), ((TextView) activity.findViewById(R.id.forum_feed_login_text)).getText().toString());
        activity.findViewById(ForumFeedHelper.getLoginButtonId()).performClick();
        // The login request carries request_code 11003 in its intent.
        assertEquals(11003, sent.get(0).getIntent().getIntExtra("request_code", 0));

        // offline, the display flag changes while nobody is signed in
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Flipping display_flag while paused and offline must not replace the login view on
        // resume.
        controller.pause();
        SharedPrefHelper.getInstance().putBoolean("display_flag", !SharedPrefHelper.getInstance().getBoolean("display_flag", false));
        controller.resume();
        assertNotNull(activity.findViewById(ForumFeedHelper.getLoginButtonId()));
    }

    @Test
    public void d3_signInShowsCacheThenServerPage() {
        ActivityController<ForumFeedActivity> first = open().setup();
        // Signing in after setup and then pausing and resuming swaps the login view for the feed;
        // forum 101 gives three threads.
        signIn("u3", 101);
        first.pause().resume();
        ForumFeedActivity activity = first.get();
        assertNull(activity.findViewById(ForumFeedHelper.getLoginButtonId()));
        Await.until(() -> activity.getItemCount() == 3);
        assertEquals("Photos of the lunar eclipse", title(activity, 0));

        server.likesOf("u3").add(102L);
        // With 102 also liked, a second screen that is only created shows the three cached threads
        // first and then five from the server.
        ForumFeedActivity next = open().create().get();
        assertEquals(3, next.getItemCount());
        Await.until(() -> next.getItemCount() == 5);
        assertEquals("Fixing a slow puncture", title(next, 1));
    }

    @Test
    public void d3_emptyServerPageClearsTheCachedThreads() {
        signIn("u3e", 101);
        ForumFeedActivity first = open().setup().get();
        Await.until(() -> first.getItemCount() == 3);
        // With no liked forums the server page is empty; the cached three show first, then the
        // list empties and the no-data view appears.
        server.likesOf("u3e").clear();
        ForumFeedActivity next = open().create().get();
        assertEquals(3, next.getItemCount());
        View noData = next.findViewById(R.id.forum_feed_no_data);
        Await.until(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, next.getItemCount());
    }

    @Test
    public void d4_pullRefreshesAndTheEndLoadsTheNextPage() {
        // Six liked forums give a first page of 10 threads and one refresh log entry; a pull adds
        // a second.
        signIn("u4", 101, 102, 103, 104, 105, 106);
        ForumFeedActivity activity = open().setup().get();
        Await.until(() -> activity.getItemCount() == 10 && logged("forum_feed_refresh") == 1);
        ((BdListView) activity.getListView()).startPullRefresh();
        Await.until(() -> logged("forum_feed_refresh") == 2);

        AbsListView.OnScrollListener scroll = shadowOf(activity.getListView()).getOnScrollListener();
        int total = activity.getListView().getCount();
        // onScroll with first visible 0 and visible and total counts equal reports the last row in
        // view, which starts the next page; the footer at total - 1 shows loading text meanwhile.
        scroll.onScroll(activity.getListView(), 0, total, total);
        TextView footer = (TextView) activity.getListView().getAdapter().getView(total - 1, null, activity.getListView());
        assertEquals(app.getString(R.string.forum_feed_loading_more), footer.getText().toString());
        // The next page brings the count to 15, logged once as a load-more, and the footer stays
        // visible saying there is no more.
        Await.until(() -> activity.getItemCount() == 15);
        assertEquals(1, logged("forum_feed_loadmore"));
        assertEquals(app.getString(R.string.forum_feed_no_more), footer.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void d4_failedNextPageAsksAgainOnlyWhenScrolledToTheEndAgain() throws Exception {
        signIn("u4", 101, 102, 103, 104, 105, 106);
        ForumFeedActivity activity = open().setup().get();
        Await.until(() -> activity.getItemCount() == 10 && logged("forum_feed_refresh") == 1);
        // With the server stopped, scrolling to the last row fails the page load with one toast.
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        int total = activity.getListView().getCount();
        activity.getListView().setSelection(total - 1);
        Await.until(() -> ShadowToast.shownToastCount() > toasts);
        View footer = activity.getListView().getAdapter().getView(total - 1, null, activity.getListView());
        // layout passes run on the frames of the next 0.6 s
        for (long end = System.currentTimeMillis() + 600; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, footer.getVisibility());

        // Leaving the end and coming back asks again, giving a second toast.
        activity.getListView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        activity.getListView().setSelection(total - 1);
        Await.until(() -> ShadowToast.shownToastCount() == toasts + 2);
    }

    @Test
    public void d5_failedLoadStopsShowsNoDataAndToasts() throws Exception {
        server.stop();
        // A server with an empty forums array makes the load fail with a toast starting "server
        // error", the no-data view shown and the header not refreshing.
        server = ContentServer.start(new JSONObject().put("forums", new JSONArray()));
        signIn("u5", 101);
        ForumFeedActivity activity = open().setup().get();
        View noData = activity.findViewById(R.id.forum_feed_no_data);
        Await.until(() -> noData.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("server error"));
        assertFalse(header(activity).isRefreshing());

        int toasts = ShadowToast.shownToastCount();
        // Offline, a pull-refresh ends at once and shows no toast even after idle().
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((BdListView) activity.getListView()).startPullRefresh();
        assertFalse(header(activity).isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void d6_clickOpensTheThread() {
        signIn("u6", 101);
        ForumFeedActivity activity = open().setup().get();
        Await.until(() -> activity.getItemCount() == 3);
        // Position 1 is the first thread, after the header; clicking it starts an ACTION_VIEW
        // intent with that thread's web address.
        shadowOf(activity.getListView()).performItemClick(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://forum.example.org/thread/5003", opened.getDataString());
    }

    @Test
    public void d7_displayFlagRefreshesAndSignOutRebuilds() {
        signIn("u7", 101);
        ActivityController<ForumFeedActivity> controller = open().setup();
        ForumFeedActivity activity = controller.get();
        Await.until(() -> activity.getItemCount() == 3);
        server.likesOf("u7").add(102L);
        controller.pause();
        // Flipping display_flag while paused makes resume reload, picking up forum 102 for five
        // threads.
        SharedPrefHelper.getInstance().putBoolean("display_flag", !SharedPrefHelper.getInstance().getBoolean("display_flag", false));
        controller.resume();
        Await.until(() -> activity.getItemCount() == 5);

        // Signing out and resuming shows the login button and hides the feed's root view.
        TbadkCoreApplication.setCurrentAccount(null, null);
        controller.pause().resume();
        assertNotNull(activity.findViewById(ForumFeedHelper.getLoginButtonId()));
        assertEquals(View.GONE, activity.feedView.getRootView().getVisibility());
    }

    @Test
    public void d8_skinVoiceAndDestroy() throws Exception {
        signIn("u8", 101);
        ActivityController<ForumFeedActivity> controller = open().setup();
        ForumFeedActivity activity = controller.get();
        Await.until(() -> activity.getItemCount() == 3);
        // Skin 1 on resume gives the feed root the night background; after signing out and going
        // back to skin 0 the login view's parent has the day background.
        TbadkCoreApplication.getInst().setSkinType(1);
        controller.pause().resume();
        assertEquals(app.getColor(R.color.forum_feed_bg_night), ((ColorDrawable) activity.feedView.getRootView().getBackground()).getColor());
        TbadkCoreApplication.setCurrentAccount(null, null);
        controller.pause().resume();
        TbadkCoreApplication.getInst().setSkinType(0);
        controller.pause().resume();
        View loginView = (View) activity.findViewById(ForumFeedHelper.getLoginButtonId()).getParent();
        assertEquals(app.getColor(R.color.forum_feed_bg_day), ((ColorDrawable) loginView.getBackground()).getColor());

        // Signed in with no forums, a pull-refresh is started just before destroy; after the sleep
        // and idle the header must still show refreshing.
        signIn("u8");
        controller.pause().resume();
        ((BdListView) activity.getListView()).startPullRefresh();
        controller.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(header(activity).isRefreshing());
        List<String> voice = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BdLog")) {
            if (item.msg.startsWith("VoiceManager")) {
                // substring(13) drops the 12-letter VoiceManager prefix and the one character
                // after it, leaving the lifecycle name; the first three and last two must match
                // these lists.
                voice.add(item.msg.substring(13));
            }
        }
        assertEquals(List.of("onCreate", "onStart", "onResume"), voice.subList(0, 3));
        assertEquals(List.of("onStop", "onDestory"), voice.subList(voice.size() - 2, voice.size()));
    }
}
