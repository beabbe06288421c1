package com.baidu.tbadk.core.message;

import com.baidu.adp.framework.message.CustomResponsedMessage;

/** Stands in for the host's front/background switch message (command 2001011); data true = background. */
public class BackgroundSwitchMessage extends CustomResponsedMessage<Boolean> {
    public BackgroundSwitchMessage(Boolean background) {
        super(2001011, background);
    }
}
