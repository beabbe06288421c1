package com.baidu.adp.lib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the host framework's async task: onPreExecute in the caller, doInBackground on a
 * worker thread (the task's queue, or else one shared queue that runs tasks one at a time in the
 * order they were started, as Android's AsyncTask does), onPostExecute on the main looper unless
 * cancelled.
 */
public abstract class BdAsyncTask<Params, Progress, Result> {
    private static final ExecutorService SHARED = Executors.newSingleThreadExecutor();
    private BdAsyncTaskParallel parallel;
    private volatile boolean cancelled = false;
    private int priority = 1;

    public void setParallel(BdAsyncTaskParallel parallel) {
        this.parallel = parallel;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @SafeVarargs
    public final BdAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        ExecutorService executor = parallel != null ? parallel.executor : SHARED;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = cancelled ? null : doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }
}
