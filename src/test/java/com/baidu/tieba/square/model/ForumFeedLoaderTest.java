/*
 * Runs the forum feed loader against a local content server and checks two requests. With an
 * account whose liked forums are 102 and 106, a first-page request must deliver one callback: the
 * feed holds only threads from those forums, newest first, and there is no further page. After the
 * account is cleared, the same loader's next request must deliver a second callback with error
 * code 1 and a sign-in message. The size of the answers list is the only signal that each
 * asynchronous request has finished.
 */
package com.baidu.tieba.square.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tieba.Await;
import com.baidu.tieba.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumFeedLoaderTest {
    @Test
    public void feedHoldsLikedForumsNewestFirstAndNeedsAnAccount() throws Exception {
        // The finally block stops the server and clears the account, so a failed assertion leaves
        // neither running nor signed in for later tests.
        ContentServer server = ContentServer.start();
        try {
            final List<ForumFeedData> answers = new ArrayList<>();
            ForumFeedLoader loader = new ForumFeedLoader(RuntimeEnvironment.getApplication());
            // Every delivered load, whether it succeeded or failed, appends one entry, so each
            // Await waits for exactly one more delivery.
            loader.setLoadDataCallBack(data -> answers.add((ForumFeedData) data));
            TbadkCoreApplication.setCurrentAccount("r1", "r1 name");
            server.likesOf("r1").add(102L);
            server.likesOf("r1").add(106L);
            loader.requestData(1);
            Await.until(() -> answers.size() == 1);
            List<ForumFeedData.FeedThread> feed = loader.getFeedInfo().getFeedList();
            // The server's data must yield exactly five threads across the two liked forums.
            assertEquals(5, feed.size());
            for (int i = 0; i < feed.size(); i++) {
                assertTrue(feed.get(i).forumId == 102 || feed.get(i).forumId == 106);
                // A createTime that never increases means newest first, and equal times pass; i ==
                // 0 skips the comparison because the first item has no predecessor.
                assertTrue(i == 0 || feed.get(i - 1).createTime >= feed.get(i).createTime);
            }
            assertFalse(loader.hasMore());

            TbadkCoreApplication.setCurrentAccount(null, null);
            // The same loader is reused, so the sign-in check must run on each request and not
            // only when the loader is built.
            loader.requestData(1);
            Await.until(() -> answers.size() == 2);
            assertEquals(1, loader.getErrorCode());
            assertEquals("Please sign in to see your feed", loader.getErrorString());
        } finally {
            server.stop();
            TbadkCoreApplication.setCurrentAccount(null, null);
        }
    }
}
