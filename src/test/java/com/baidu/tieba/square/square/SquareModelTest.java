/*
 * Tests the square model's network and cache loads through its load callback, which stores the
 * success flag, message and data in result. One test makes a recommend entry name forums 106, 999
 * and 101, loads from the network and flattens the parsed data with rows(); a fresh model must
 * then produce the same string from the cache. The other test checks that an empty cache and an
 * unreachable server both report failure without data.
 */
package com.baidu.tieba.square.square;

import static org.junit.Assert.*;

import android.app.Activity;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.Await;
import com.baidu.tieba.server.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareModelTest {
    /**
     * Indexes hold the success flag, the message and the data; a non-null first slot shows the
     * callback has run.
     */
    final Object[] result = new Object[3];

    SquareModel model() {
        SquareModel model = new SquareModel(new TbPageContext<Object>(Robolectric.buildActivity(Activity.class).get()));
        model.setLoadCallback((isSuccess, message, data) -> {
            result[0] = isSuccess;
            result[1] = message;
            result[2] = data;
        });
        return model;
    }

    /**
     * Flattens banners by link, recommend items by title and forum flag, and forum rows by group
     * index and hot flag plus either the header title or the item index, name and member count.
     * One string comparison then covers both order and content.
     */
    static String rows(SquareData data) {
        StringBuilder text = new StringBuilder();
        for (com.baidu.tbadk.core.data.BannerData banner : data.getBanners()) text.append(banner.getLink()).append(';');
        for (SquareData.RecommendItem item : data.getRecommendItems()) text.append(item.title).append(item.isForumType).append(';');
        for (SquareData.ForumGroupItem item : data.getForumItems()) {
            text.append(item.groupIndex).append(item.isHot).append(item.isGroupHeader ? item.title : item.itemIndex + item.forumName + item.memberCount).append(';');
        }
        return text.toString();
    }

    @Test
    public void networkPageParsesAndComesBackFromTheCache() throws Exception {
        JSONObject data = SquareFragmentTest.data();
        // The second recommend entry gets forum ids 106, 999 and 101; in the expected string it
        // appears as "Join the baking forum" with the forum flag true.
        data.getJSONObject("square").getJSONArray("recommends").getJSONObject(1).put("forum_ids", new JSONArray("[106, 999, 101]"));
        ContentServer server = ContentServer.start(data);
        try {
            SquareModel model = model();
            model.loadFromNetwork();
            Await.until(() -> result[0] != null);
            assertEquals(true, result[0]);
            String network = rows(model.getSquareData());
            // Group 0 is the hot group and group 1 is not; each group starts with a header row,
            // and its items are numbered from 0.
            assertEquals("topic/spring-photo-walk;topic/weekend-chess-cup;"
                    + "Tips for a first night under the stars" + "false;Join the baking forum" + "true;"
                    + "0trueHot forums;0true0Photography6100;0true1Astronomy5200;"
                    + "1falseOutdoors and home;1false0Cycling3100;1false1Gardening1900;", network);
            // The network cost must not be negative, and the finish time must not come before the
            // request start.
            assertTrue(model.getNetworkCost() >= 0 && model.getFinishTime() >= model.getRequestStartTime());
            SquareModel next = model();
            next.loadFromCache();
            assertEquals(true, result[0]);
            // A fresh model's cache load must rebuild exactly the same rows as the network load.
            assertEquals(network, rows(next.getSquareData()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedFetchReportsTheErrorAndKeepsTheData() throws Exception {
        SquareModel model = model();
        // With nothing cached, the cache load reports failure and leaves the data null.
        model.loadFromCache();
        assertEquals(false, result[0]);
        assertNull(model.getSquareData());
        // A server started and then stopped gives an address where nothing is listening, so the
        // fetch must fail.
        ContentServer server = ContentServer.start();
        server.stop();
        model.loadFromNetwork();
        Await.until(() -> result[1] != "");
        assertEquals(false, result[0]);
        // The failure message begins with "network error", and no data is passed.
        assertTrue(((String) result[1]).startsWith("network error"));
        assertNull(result[2]);
    }
}
