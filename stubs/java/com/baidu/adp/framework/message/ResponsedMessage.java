package com.baidu.adp.framework.message;

/** Stands in for the host framework's incoming message: command id, data, error code, the request it answers. */
public class ResponsedMessage<T> {
    private final int cmd;
    private final T data;
    private int error = 0;
    private Message<?> orginalMessage;

    public ResponsedMessage(int cmd, T data) {
        this.cmd = cmd;
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public T getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != 0;
    }

    public Message<?> getOrginalMessage() {
        return orginalMessage;
    }

    public void setOrginalMessage(Message<?> orginalMessage) {
        this.orginalMessage = orginalMessage;
    }
}
