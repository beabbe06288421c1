package com.baidu.adp;

import java.util.concurrent.atomic.AtomicInteger;

/** Stands in for the host framework's unique id: a new number each gen(). */
public class BdUniqueId {
    private static final AtomicInteger NEXT = new AtomicInteger(1);
    private final int id;

    private BdUniqueId(int id) {
        this.id = id;
    }

    public static BdUniqueId gen() {
        return new BdUniqueId(NEXT.getAndIncrement());
    }

    public int getId() {
        return id;
    }
}
