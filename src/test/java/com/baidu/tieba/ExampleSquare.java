/*
 * Drives the square tab as a host would. With the content server running, it initializes the
 * delegate class by name, collects tab delegates through a responded message, attaches the first
 * delegate's fragment to a bare activity and prints each data row of the fragment's list once it
 * has loaded. The server is stopped in finally.
 */
package com.baidu.tieba;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.BaseFragment;
import com.baidu.tbadk.mainTab.FragmentDelegate;
import com.baidu.tbadk.mainTab.TabInfo;
import com.baidu.tieba.server.ContentServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The host's part for the square tab: asks for the tab delegates, shows the square tab, prints its list. */
public class ExampleSquare {
    public static void run() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Class.forName("com.baidu.tieba.square.square.SquareFragmentDelegateStatic");
            ArrayList<FragmentDelegate> delegates = new ArrayList<FragmentDelegate>();
            // The list goes out empty; whatever answers message 2007002 adds its delegates to it,
            // and get(0) below throws IndexOutOfBoundsException if none did.
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<ArrayList<FragmentDelegate>>(2007002, delegates));
            System.out.println("square: tab delegates " + delegates.size());
            TabInfo tab = delegates.get(0).createTabInfo();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            System.out.println("square: tab type " + tab.type + ", text " + activity.getString(tab.textResId));
            BaseFragment fragment = tab.fragment;
            // commitNow attaches the fragment at once to the resumed activity, so its view exists
            // when findList searches it below.
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            fragment.onPrimary();
            ListView list = findList(fragment.getView());
            // Rows arrive asynchronously; more items than headers means at least one data row is
            // in.
            Await.until(() -> list.getCount() > list.getHeaderViewsCount());
            // Positions start after the header views because the adapter counts headers too; each
            // row view is built fresh and read as a TextView.
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                System.out.println("square: " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search that returns the first ListView met in child order, or null when the tree
     * holds none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
