package com.baidu.tieba.square.forumfeed;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.core.frameworkData.IntentConfig;

/** Opens the forum feed from the IntentConfig of the message; a message without one is ignored. */
class ForumFeedTask implements CustomMessageTask.CustomRunnable<IntentConfig> {
    @Override
    public CustomResponsedMessage<?> run(CustomMessage<IntentConfig> customMessage) {
        if (customMessage != null && customMessage.getData() != null) {
            customMessage.getData().startActivity(ForumFeedActivity.class);
        }
        return null;
    }
}
