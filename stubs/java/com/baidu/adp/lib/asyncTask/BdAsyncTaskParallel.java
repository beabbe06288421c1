package com.baidu.adp.lib.asyncTask;

import com.baidu.adp.BdUniqueId;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stands in for the host framework's task queue: SERIAL runs its tasks one at a time in submit order. */
public class BdAsyncTaskParallel {
    public enum BdAsyncTaskParallelType {
        SERIAL, MAX_PARALLEL
    }

    final ExecutorService executor;

    public BdAsyncTaskParallel(BdAsyncTaskParallelType type, BdUniqueId id) {
        executor = type == BdAsyncTaskParallelType.SERIAL ? Executors.newSingleThreadExecutor() : Executors.newCachedThreadPool();
    }
}
