package com.baidu.tieba.square.flist;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

/**
 * Opens the forum list screen from the IntentConfig of message 2902025 (its intent carries the
 * menu extras). A message without IntentConfig data is ignored; no response is produced.
 */
class ForumListTask implements CustomMessageTask.CustomRunnable<IntentConfig> {
    @Override
    public CustomResponsedMessage<?> run(CustomMessage<IntentConfig> customMessage) {
        if (customMessage != null && customMessage.getData() != null) {
            customMessage.getData().startActivity(ForumListActivity.class);
        }
        return null;
    }
}
