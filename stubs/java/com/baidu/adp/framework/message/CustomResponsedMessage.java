package com.baidu.adp.framework.message;

/** Stands in for the host framework's custom response, dispatched to the listeners of its command id. */
public class CustomResponsedMessage<T> extends ResponsedMessage<T> {
    public CustomResponsedMessage(int cmd) {
        super(cmd, null);
    }

    public CustomResponsedMessage(int cmd, T data) {
        super(cmd, data);
    }
}
