/*
 * Drives the square tab fragment under Robolectric against a local content server. open() plays
 * the host: it dispatches message 2007002 to collect tab delegates, adds the created fragment to a
 * fresh activity and calls onPrimary. The tests cover the loading view, server and cached pages,
 * pull and forced refresh, empty, failed and offline states, network-change reloads, D-pad keys,
 * skin colours and cancelling a load on destroy. setOnline swaps the shadow ConnectivityManager's
 * active network, enterReports counts page-entry log lines, and tearDown stops any server still
 * held in the field.
 */
package com.baidu.tieba.square.square;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.NetWorkChangedMessage;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.mainTab.FragmentDelegate;
import com.baidu.tbadk.mainTab.TabInfo;
import com.baidu.tieba.Await;
import com.baidu.tieba.R;
import com.baidu.tieba.server.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {
    /**
     * Counts deliveries of message 2007013; s1 expects exactly one once the Static class has been
     * loaded.
     */
    static int announced = 0;

    static {
        // Registered before any test loads the Static class, so its 2007013 dispatch is seen.
        MessageManager.getInstance().registerListener(new CustomMessageListener(2007013) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                announced++;
            }
        });
    }

    /**
     * Only tests that need a server set this; a test that stops its server early sets the field to
     * null so tearDown does not stop it twice.
     */
    ContentServer server;
    /**
     * Holds the activity from the latest open() so tests can drive pause, resume, stop and
     * destroy; each open() replaces it with a new activity.
     */
    ActivityController<Activity> controller;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The host's part: asks for the tab delegates, puts the square tab's fragment into an activity. */
    SquareFragment open() throws Exception {
        // Forces the Static class to initialise before the dispatch; class initialisation happens
        // once per class loader, so repeated opens do not add a second delegate.
        Class.forName(SquareFragmentDelegateStatic.class.getName());
        ArrayList<FragmentDelegate> delegates = new ArrayList<FragmentDelegate>();
        // Listeners fill the passed list, and the square tab's delegate is expected at index 0.
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<Object>(2007002, delegates));
        // createTabInfo returns a new fragment on each call (s1 checks this), so every open()
        // works with a fresh fragment.
        SquareFragment fragment = (SquareFragment) delegates.get(0).createTabInfo().fragment;
        controller = Robolectric.buildActivity(Activity.class).setup();
        // commitNow attaches the fragment synchronously, so its view exists before onPrimary runs.
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // This call starts the load: s2 sees the progress bar straight after it.
        fragment.onPrimary();
        return fragment;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; online uses a connected Wi-Fi
        // entry.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The shipped data, from a server stopped at once. */
    static JSONObject data() throws Exception {
        // Starting and stopping at once yields the server's default data object without leaving a
        // server listening; tests edit that object and start a new server with it.
        ContentServer shipped = ContentServer.start();
        shipped.stop();
        return shipped.data;
    }

    static int enterReports() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BdLog")) {
            // Only BdLog lines whose message begins with "page op_square_enter" count, one per
            // reported page entry.
            if (item.msg.startsWith("page op_square_enter")) n++;
        }
        return n;
    }

    static void settle() throws Exception {
        // A fixed pause for background work that exposes no flag to wait on, followed by an
        // Await.until whose condition is already true.
        Thread.sleep(300);
        Await.until(() -> true);
    }

    @Test
    public void s1_staticHandsTheHostTheSquareTab() throws Exception {
        // Loading the class here triggers the single 2007013 announcement counted by the static
        // listener.
        Class.forName(SquareFragmentDelegateStatic.class.getName());
        assertEquals(1, announced);
        final ArrayList<FragmentDelegate> delegates = new ArrayList<FragmentDelegate>();
        final int[] seen = new int[2];
        CustomMessageListener before = new CustomMessageListener(2007002) {
            public void onMessage(CustomResponsedMessage<?> m) { seen[0] = delegates.size(); }
        };
        // Priorities 8 and 6 bracket the square delegate's listener: the higher one sees the list
        // still empty (size 0), the lower one sees it after the delegate was added (size 1).
        before.setPriority(8);
        CustomMessageListener after = new CustomMessageListener(2007002) {
            public void onMessage(CustomResponsedMessage<?> m) { seen[1] = delegates.size(); }
        };
        after.setPriority(6);
        MessageManager.getInstance().registerListener(before);
        MessageManager.getInstance().registerListener(after);
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<Object>(2007002, delegates));
        // Unregistering keeps these probes out of later dispatches.
        MessageManager.getInstance().unRegisterListener(before);
        MessageManager.getInstance().unRegisterListener(after);
        assertArrayEquals(new int[] {0, 1}, seen);
        TabInfo tab = delegates.get(0).createTabInfo();
        assertTrue(tab.fragment instanceof SquareFragment);
        // Two calls must give different fragment instances.
        assertNotSame(tab.fragment, delegates.get(0).createTabInfo().fragment);
        // Tab type 6 with the discover label and icon is the identity the host expects for this
        // tab.
        assertEquals(6, tab.type);
        assertEquals(R.string.discover, tab.textResId);
        assertEquals(R.drawable.icon_tabbar_discover, tab.drawableResId);
        assertNotNull(delegates.get(0).createTabIndicator(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void s2_primaryShowsLoadingThenServerPageThenCacheFirst() throws Exception {
        server = ContentServer.start();
        SquareFragment fragment = open();
        View root = fragment.contentView.getRootView();
        // Straight after onPrimary the root's third child is a ProgressBar; once data arrives the
        // child count is 2, so the loading view has been removed.
        assertTrue(((android.view.ViewGroup) root).getChildAt(2) instanceof ProgressBar);
        Await.until(() -> fragment.hasData);
        assertEquals(2, ((android.view.ViewGroup) root).getChildCount());
        // Eleven rows is what the default server data renders into.
        assertEquals(11, fragment.contentView.rows.size());
        assertEquals(1, enterReports());
        // With the server stopped, a newly opened fragment still shows 11 rows without waiting, so
        // the page was stored and read back from a cache.
        server.stop();
        server = null;
        SquareFragment next = open();
        assertEquals(11, next.contentView.rows.size());
    }

    @Test
    public void s3_pullAndNeedRefreshReloadFromNetwork() throws Exception {
        server = ContentServer.start();
        SquareFragment fragment = open();
        Await.until(() -> fragment.hasData);
        // Without banners a pull refresh refetches and the row count drops from 11 to 9.
        server.data.getJSONObject("square").remove("banners");
        fragment.contentView.listView.startPullRefresh();
        Await.until(() -> fragment.contentView.rows.size() == 9);
        server.data.getJSONObject("square").remove("recommends");
        // needRefresh is a static flag read on resume; the pause/resume cycle must clear it and
        // reload, and with recommends also removed the reload gives empty data.
        SquareFragment.needRefresh = true;
        controller.pause().resume();
        assertFalse(SquareFragment.needRefresh);
        Await.until(() -> fragment.dataLoader.getSquareData().isEmpty());
        // The refreshes add no page-entry report beyond the first.
        assertEquals(1, enterReports());
    }

    @Test
    public void s4_emptyOrFailedPageShowsNoDataTextAndServerMessage() throws Exception {
        // An empty square object lets the page load with nothing to show.
        JSONObject empty = data().put("square", new JSONObject());
        server = ContentServer.start(empty);
        SquareFragment fragment = open();
        TextView noData = (TextView) fragment.getView().findViewById(R.id.square_no_data_view);
        Await.until(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("Nothing here yet", noData.getText().toString());
        // Without the square key the refresh fails: the server's message appears as a toast and
        // the no-data text keeps its earlier value.
        server.data.remove("square");
        fragment.refreshData(true);
        Await.until(() -> "the square page is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Nothing here yet", noData.getText().toString());
        // When offline, a newly opened fragment shows the no-connection text instead.
        setOnline(false);
        TextView offline = (TextView) open().getView().findViewById(R.id.square_no_data_view);
        assertEquals("No network connection", offline.getText().toString());
    }

    @Test
    public void s5_offlineTipAndRefreshWhenNetworkReturns() throws Exception {
        // Opening while offline shows the no-network tip straight away, with no wait.
        setOnline(false);
        SquareFragment fragment = open();
        View tip = fragment.getView().findViewById(R.id.square_no_network_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        server = ContentServer.start();
        setOnline(true);
        // A network-changed message after going online makes the fragment load and hide the tip.
        MessageManager.getInstance().dispatchResponsedMessage(new NetWorkChangedMessage());
        Await.until(() -> fragment.hasData);
        assertEquals(View.GONE, tip.getVisibility());
        // A second network-changed message, sent when data is already present, must not refetch: a
        // reload without banners would give 9 rows, yet 11 remain.
        server.data.getJSONObject("square").remove("banners");
        MessageManager.getInstance().dispatchResponsedMessage(new NetWorkChangedMessage());
        settle();
        assertEquals(11, fragment.contentView.rows.size());
    }

    @Test
    public void s6_dpadLeftRightMoveFocusWhenNothingSelected() throws Exception {
        server = ContentServer.start();
        SquareFragment fragment = open();
        Await.until(() -> fragment.hasData);
        ListView list = fragment.contentView.listView;
        list.requestFocus();
        // Entering touch mode leaves no selected view.
        list.onTouchModeChanged(true);
        assertNull(list.getSelectedView());
        // With nothing selected, DPAD_RIGHT is consumed and selects a row; DPAD_LEFT is then not
        // consumed and leaves that selection as it was.
        assertTrue(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        int selected = list.getSelectedItemPosition();
        assertTrue(selected >= 0);
        assertFalse(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals(selected, list.getSelectedItemPosition());
    }

    @Test
    public void s7_skinChangeReachesTheView() throws Exception {
        setOnline(false);
        SquareFragment fragment = open();
        // Skin type 1 takes effect on resume, after which the root background must be the night
        // colour.
        TbadkCoreApplication.getInst().setSkinType(1);
        controller.pause().resume();
        int night = RuntimeEnvironment.getApplication().getColor(R.color.square_bg_night);
        assertEquals(night, ((ColorDrawable) fragment.contentView.getRootView().getBackground()).getColor());
    }

    @Test
    public void s8_destroyCancelsTheRunningLoad() throws Exception {
        server = ContentServer.start();
        SquareFragment fragment = open();
        // Destroying the activity right after opening, before the load returns, must leave the
        // loader's data null and hasData false.
        controller.pause().stop().destroy();
        settle();
        assertNull(fragment.dataLoader.getSquareData());
        assertFalse(fragment.hasData);
    }
}
