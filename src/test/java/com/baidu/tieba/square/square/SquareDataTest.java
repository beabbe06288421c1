/*
 * Tests how square page JSON is parsed: which banners, recommend entries and forum rows survive,
 * that serialising and then re-parsing keeps them, and that null, truncated or content-free text
 * gives empty data.
 */
package com.baidu.tieba.square.square;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareDataTest {
    static SquareData parse(String json) {
        SquareData data = new SquareData();
        data.parserJson(json);
        return data;
    }

    @Test
    public void recommendTypesBannersAndGroupIndexes() {
        // Only one banner and one recommend item are kept. The untyped, type 7 and type 0 entries
        // add nothing, and type 2 "hot" gives three forum rows for its two forums, the last being
        // forum 102.
        SquareData data = parse("{\"banner\":[{\"pic_url_bigger\":\"a.png\",\"link\":\"x\"},{\"pic_url_bigger\":\"b.png\"}],"
                + "\"new_recommend_topic\":{\"new_list\":[{\"type\":1,\"title\":\"post\"},{\"title\":\"untyped\"},{\"type\":7},"
                + "{\"type\":2,\"title\":\"hot\",\"forum_list\":[{\"forum_id\":101},{\"forum_id\":102}]},{\"type\":0,\"title\":\"empty\"}]}}");
        assertEquals(1, data.getBanners().size());
        assertEquals(1, data.getRecommendItems().size());
        assertEquals(3, data.getForumItems().size());
        assertEquals(2, data.getForumItems().get(0).groupIndex);
        assertEquals(102, data.getForumItems().get(2).forumId);
        assertFalse(data.isEmpty());
        // The round trip through toJsonString must keep enough to rebuild the three forum rows and
        // the banner link "x".
        SquareData again = parse(data.toJsonString());
        assertEquals(3, again.getForumItems().size());
        assertEquals("x", again.getBanners().get(0).getLink());
    }

    @Test
    public void missingOrBrokenTextIsEmpty() {
        assertTrue(parse(null).isEmpty());
        assertTrue(parse("{\"banner\":").isEmpty());
        // A valid object with no known section is empty, but toJsonString still returns that same
        // text unchanged.
        assertTrue(parse("{\"prevtime\":5}").isEmpty());
        assertEquals("{\"prevtime\":5}", parse("{\"prevtime\":5}").toJsonString());
    }
}
