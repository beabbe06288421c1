/*
 * Drives the forum feed end to end against a local ContentServer: opens it through the message bus
 * while signed out, signs in with six liked forums, waits for a first page, asks for the next by a
 * simulated scroll to the end and prints every thread. The finally block stops the server and
 * signs out even when a step fails.
 */
package com.baidu.tieba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.frameworkData.IntentConfig;
import com.baidu.tieba.server.ContentServer;
import com.baidu.tieba.square.forumfeed.ForumFeedActivity;
import com.baidu.tieba.square.forumfeed.ForumFeedActivityStatic;
import com.baidu.tieba.square.model.ForumFeedData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part for the forum feed: opens it signed out, signs in, prints two pages. */
public class ExampleForumFeed {
    public static void run() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            // Loads and initializes the class, so its static initializer runs before the message
            // is sent.
            Class.forName(ForumFeedActivityStatic.class.getName());
            Application app = RuntimeEnvironment.getApplication();
            TbadkCoreApplication.setCurrentAccount(null, null);
            MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2902024, new IntentConfig(app)));
            // The activity is built from the intent that handling the message started, taken from
            // the application's shadow.
            ActivityController<ForumFeedActivity> controller = Robolectric.buildActivity(ForumFeedActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            ForumFeedActivity activity = controller.get();
            System.out.println("Forum feed, signed out: " + ((TextView) activity.findViewById(R.id.forum_feed_login_text)).getText());

            // the host's login, and the forums the account likes
            TbadkCoreApplication.setCurrentAccount("reader", "Reader");
            for (long forumId = 101; forumId <= 106; forumId++) {
                server.likesOf("reader").add(forumId);
            }
            // The pause and resume come after the sign-in; the wait then needs at least the 10
            // threads of a first page.
            controller.pause().resume();
            Await.until(() -> activity.getItemCount() >= 10);
            // the reader reaches the end of the list
            ListView list = activity.getListView();
            // Reports every item as visible from position 0, so first plus visible equals the
            // total and the end counts as in view.
            shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
            Await.until(() -> activity.getItemCount() == 15);
            for (int i = 0; i < activity.getItemCount(); i++) {
                // Adapter position 0 is the header row, hence i + 1; the page printed is i / 10 +
                // 1, so thread 12 is on page 2.
                ForumFeedData.FeedThread thread = (ForumFeedData.FeedThread) list.getAdapter().getItem(i + 1);
                System.out.println("Forum feed page " + (i / 10 + 1) + ": [" + thread.forumName + "] " + thread.title + " " + thread.link);
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop();
            TbadkCoreApplication.setCurrentAccount(null, null);
        }
    }
}
