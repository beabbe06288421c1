package com.baidu.adp.framework.message;

/** Stands in for the host framework's outgoing message: a command id and its data. */
public class Message<T> {
    private final int cmd;
    private final T data;

    public Message(int cmd, T data) {
        this.cmd = cmd;
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public T getData() {
        return data;
    }
}
