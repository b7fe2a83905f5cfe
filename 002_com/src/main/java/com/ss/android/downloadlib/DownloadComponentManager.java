/*
 * Runs library CPU work on one lazily created pool: getInstance loads Holder on its first call,
 * which builds the pool, and submitCPUTask hands each task to it.
 */
package com.ss.android.downloadlib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The library's task executors: CPU tasks run on a pool as large as the processor count.
 */
public class DownloadComponentManager {

    private final ExecutorService cpuExecutor;

    private DownloadComponentManager() {
        int threads = Math.max(1, Runtime.getRuntime().availableProcessors());
        // Core and maximum size are equal and the queue is unbounded, so with 4 processors a fifth
        // concurrent task waits in the queue instead of being rejected or getting a new thread.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "ttdownloader-cpu");
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        cpuExecutor = executor;
    }

    public static DownloadComponentManager getInstance() {
        return Holder.INSTANCE;
    }

    public void submitCPUTask(Runnable task) {
        cpuExecutor.execute(task);
    }

    private static class Holder {
        private static final DownloadComponentManager INSTANCE = new DownloadComponentManager();
    }
}
