package com.baidu.adp.framework.message;

/** Stands in for the host framework's custom message, sent to the task of its command id. */
public class CustomMessage<T> extends Message<T> {
    public CustomMessage(int cmd) {
        super(cmd, null);
    }

    public CustomMessage(int cmd, T data) {
        super(cmd, data);
    }
}
