package com.baidu.adp.framework.message;

/** Stands in for the host framework's long-connection response: its body size and the request it answers. */
public class SocketResponsedMessage extends ResponsedMessage<Object> {
    private final int downSize;

    public SocketResponsedMessage(int cmd, int downSize, SocketMessage orginalMessage) {
        super(cmd, null);
        this.downSize = downSize;
        setOrginalMessage(orginalMessage);
    }

    public int getDownSize() {
        return downSize;
    }

    @Override
    public SocketMessage getOrginalMessage() {
        return (SocketMessage) super.getOrginalMessage();
    }
}
