package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.ResponsedMessage;

/** Stands in for the host framework's listener base: a command id, a priority and onMessage. */
public abstract class MessageListener<T extends ResponsedMessage<?>> {
    private final int cmd;
    private int priority = 0;

    public MessageListener(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract void onMessage(T responsedMessage);
}
