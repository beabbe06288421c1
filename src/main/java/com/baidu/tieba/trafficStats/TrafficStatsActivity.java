/*
 * Confirms that the traffic plugin is installed: on creation it sets its layout, shows a short
 * toast and then finishes, so the screen closes at once.
 */
package com.baidu.tieba.trafficStats;

import android.os.Bundle;

import com.baidu.tbadk.ProxyAdkBaseActivity;
import com.baidu.tbadk.core.dialog.BdToast;
import com.baidu.tieba.pluginall.R;

public class TrafficStatsActivity extends ProxyAdkBaseActivity<TrafficStatsActivity> {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.traffic_stats_activity);
        BdToast.makeText(this, "Success install traffic plugin.").show();
        finish();
    }
}
