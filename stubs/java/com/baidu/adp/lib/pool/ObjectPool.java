package com.baidu.adp.lib.pool;

/**
 * Stands in for the host framework's pool of reusable objects: here it only keeps its size, as
 * no screen of the plug-in borrows from it.
 */
public class ObjectPool<T> {
    private final int maxSize;

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }
}
