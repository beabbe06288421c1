/*
 * Checks that the traffic Static class handles message 2902050 by starting the traffic stats
 * activity, but only when the message carries an IntentConfig. Also checks that the started
 * activity shows an install toast and finishes during setup.
 */
package com.baidu.tieba.trafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatsActivityTest {
    @Test
    public void installMessageOpensScreenThatToastsAndFinishes() throws Exception {
        Class.forName(TrafficStatsActivityStatic.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2902050));
        // A message without IntentConfig data starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2902050, new IntentConfig(app)));
        // The second message carries a config built on the application, so the started intent
        // names TrafficStatsActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TrafficStatsActivity.class.getName(), started.getComponent().getClassName());

        // setup() runs the lifecycle through resume on the captured intent; by then the toast is
        // shown and the activity is finishing.
        Activity activity = Robolectric.buildActivity(TrafficStatsActivity.class, started).setup().get();
        assertEquals("Success install traffic plugin.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
