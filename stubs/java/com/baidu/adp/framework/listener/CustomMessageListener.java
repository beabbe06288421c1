package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.CustomResponsedMessage;

/** Stands in for the host framework's listener of custom responses. */
public abstract class CustomMessageListener extends MessageListener<CustomResponsedMessage<?>> {
    public CustomMessageListener(int cmd) {
        super(cmd);
    }
}
