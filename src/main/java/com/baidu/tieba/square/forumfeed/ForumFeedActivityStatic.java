/*
 * Registers a ForumFeedTask with MessageManager as a synchronized custom task for message 2902024,
 * in a static initializer that runs once when the class loads.
 */
package com.baidu.tieba.square.forumfeed;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.task.CustomMessageTask;

public class ForumFeedActivityStatic {
    static {
        ForumFeedTask task = new ForumFeedTask();
        CustomMessageTask customTask = new CustomMessageTask(2902024, task);
        customTask.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(customTask);
    }
}
