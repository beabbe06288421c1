/*
 * Registers a ForumListTask with MessageManager as a synchronized custom task for message 2902025,
 * once, when this class is first initialized.
 */
package com.baidu.tieba.square.flist;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.task.CustomMessageTask;

public class ForumListActivityStatic {
    static {
        ForumListTask task = new ForumListTask();
        CustomMessageTask customTask = new CustomMessageTask(2902025, task);
        customTask.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(customTask);
    }
}
