package com.baidu.tbadk.core.voice;

import android.app.Activity;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.TbPageContext;

/** Stands in for the host app's voice playback: logs each lifecycle step it is told of. */
public class VoiceManager {
    /**
     * Only logs, like every step here; the host's voice manager prepares and releases playback on
     * them.
     */
    public void onCreate(TbPageContext<?> pageContext) {
        BdLog.i("VoiceManager onCreate");
    }

    public void onStart(TbPageContext<?> pageContext) {
        BdLog.i("VoiceManager onStart");
    }

    public void onResume(TbPageContext<?> pageContext) {
        BdLog.i("VoiceManager onResume");
    }

    public void onStop(TbPageContext<?> pageContext) {
        BdLog.i("VoiceManager onStop");
    }

    public void onDestory(TbPageContext<?> pageContext) {
        BdLog.i("VoiceManager onDestory");
    }

    public void onSaveInstanceState(Activity activity) {
        BdLog.i("VoiceManager onSaveInstanceState");
    }
}
