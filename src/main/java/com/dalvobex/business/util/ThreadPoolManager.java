package com.dalvobex.business.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small worker pool: newInstance(), then perpare() to create the threads, then addExecuteTask
 * for each job. Idle threads end after a few seconds.
 */
public class ThreadPoolManager {
    private static final int POOL_SIZE = 3;
    private ThreadPoolExecutor executor;

    public static ThreadPoolManager newInstance() {
        return new ThreadPoolManager();
    }

    public void perpare() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
    }

    public void addExecuteTask(Runnable task) {
        executor.execute(task);
    }
}
