package com.baidu.adp.framework.rule;

import com.baidu.adp.framework.message.ResponsedMessage;

/** Stands in for the host framework's rule that sees socket responses before their listeners; command 0 sees all. */
public abstract class SocketResponseRule {
    private final int cmd;

    public SocketResponseRule(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    /** Returns the message to hand on, or null to stop it. */
    public abstract ResponsedMessage<?> process(ResponsedMessage<?> responsedMessage);
}
