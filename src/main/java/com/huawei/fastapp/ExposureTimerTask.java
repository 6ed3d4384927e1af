/*
 * Base for tasks that check whether an ad has been shown long enough, scheduled on one lazily
 * created, shared single-thread executor. Subclasses supply the time showing started and may
 * override run, which does nothing here. The startMonitor variants differ only in the delay they
 * schedule with, and each schedules this task once.
 */
package com.huawei.fastapp;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExposureTimerTask extends TimerTask {
    private static final String TAG = "AbsExposureTimerTask";

    public static final int EXPOSE_INTERVAL = 995;

    private static final int THREAD_POOL_SIZE = 1;

    private static final long DEFAULT_KEEP_ALIVE_SECONDS = 10L;

    private static final Object LOCK = new Object();

    private static volatile ScheduledExecutorService exposureThreadPool;

    /**
     * @return time which start show ad.
     */
    protected abstract long getStartShowingTime();

    protected boolean inTimeInterval() {
        // True once at least EXPOSE_INTERVAL ms have passed since showing started. For example, a
        // start at 10000 and a current time of 10995 gives 0, which counts as in interval, while
        // 10994 gives -1, which does not.
        return System.currentTimeMillis() - getStartShowingTime() - (long)EXPOSE_INTERVAL >= 0;
    }

    /**
     * Double-checked locking on the volatile field creates the pool only once across threads. Core
     * thread time-out with a 10 second keep-alive lets the single thread exit when idle.
     */
    private static ScheduledExecutorService getThreadPool() {
        if (exposureThreadPool == null) {
            synchronized (LOCK) {
                if (exposureThreadPool == null) {
                    ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(THREAD_POOL_SIZE,
                        new ExposureThreadFactory());
                    pool.setKeepAliveTime(DEFAULT_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                    pool.allowCoreThreadTimeOut(true);
                    exposureThreadPool = pool;
                }
            }
        }
        return exposureThreadPool;
    }

    @Override
    public void run() {
    }

    /**
     * Schedules a single run after EXPOSE_INTERVAL ms, the same threshold that inTimeInterval
     * checks.
     */
    public ScheduledFuture startMonitor() {
        return getThreadPool().schedule(this, EXPOSE_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture startMonitor(long delay) {
        ScheduledExecutorService threadPool = getThreadPool();
        return threadPool.schedule(this, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * @param timer Not used
     */
    @Deprecated
    public void startMonitor(Timer timer) {
        // The timer is ignored; scheduling uses the shared pool exactly as startMonitor() does.
        startMonitor();
    }

    public ScheduledFuture startMonitorNow() {
        return getThreadPool().schedule(this, 0L, TimeUnit.MILLISECONDS);
    }

    protected static class ExposureThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable task) {
            // Thread numbers count up from 0 for each factory instance.
            return new Thread(task, "Exposure thread #" + threadCounter.getAndIncrement());
        }
    }

}
