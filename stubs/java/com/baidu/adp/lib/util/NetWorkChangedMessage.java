package com.baidu.adp.lib.util;

import com.baidu.adp.framework.message.CustomResponsedMessage;

/** Stands in for the host framework's network-change message (command 2000994). */
public class NetWorkChangedMessage extends CustomResponsedMessage<Object> {
    public NetWorkChangedMessage() {
        super(2000994);
    }
}
