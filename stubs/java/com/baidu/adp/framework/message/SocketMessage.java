package com.baidu.adp.framework.message;

/** Stands in for the host framework's long-connection request: its command and encoded size. */
public class SocketMessage extends Message<Object> {
    private final int encodedBinarySize;

    public SocketMessage(int cmd, int encodedBinarySize) {
        super(cmd, null);
        this.encodedBinarySize = encodedBinarySize;
    }

    public int getEncodedBinarySize() {
        return encodedBinarySize;
    }
}
