package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Calling schedule services
 *
 */
public class SkinnerDispatcher {
    /**
     * A lazily created process-wide instance, built under the class lock.
     */
    private static SkinnerDispatcher INSTANCE = null;

    /**
     * Limits how many calls are handed to the executor. The executor has a single thread, so they
     * still run one at a time.
     */
    private int maxRequests = 64;

    @Nullable
    private ExecutorService executor;
    @Nullable
    private Runnable idleCallback;

    /**
     * readyCalls wait for a free slot, runningCalls count against maxRequests, and syncCalls are
     * only tracked here, never executed.
     */
    private final Deque<ImageLoader> readyCalls = new ArrayDeque<>();

    private final Deque<ImageLoader> runningCalls = new ArrayDeque<>();

    private final Deque<ImageLoader> syncCalls = new ArrayDeque<>();

    private SkinnerDispatcher() {
    }

    /**
     * Return a singleton {@link SkinnerDispatcher} object
     *
     * @return SkinnerDispatcher objects
     */
    public static SkinnerDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (SkinnerDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SkinnerDispatcher();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Provide the corresponding threadfactory
     *
     * @param name    ThreadFactory name
     * @param network Whether the created threads are daemon threads
     * @return complete ThreadFactory
     */
    private ThreadFactory createThreadFactory(final String name, final boolean network) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // Called with false, so the dispatcher thread is not a daemon.
                thread.setDaemon(network);
                return thread;
            }
        };
    }

    /**
     * Set the new Idlecallback
     *
     * @param callable If you need to know the thread's free time callable, pass in callable. If not, pass in null
     */
    public synchronized void setIdleCallback(@Nullable Runnable callable) {
        idleCallback = callable;
    }

    /**
     * Maximum number of calls running at once
     *
     * @return the maximum number of running calls
     */
    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    /**
     * Set the maximum number of calls running at once
     *
     * @param maxRequests maximum number of running calls, ignored if less than 1
     */
    public synchronized void setMaxRequests(int maxRequests) {
        // Values below 1 are ignored. A higher limit starts waiting calls at once.
        if (maxRequests < 1) {
            return;
        }
        this.maxRequests = maxRequests;

        promoteCalls();
    }

    /**
     * Add to the synchronization queue
     *
     * @param skinnerCall The task is added to the synchronization queue
     */
    public synchronized void addSyncCall(ImageLoader skinnerCall) {
        // Counted by getRunningCallCount and getRunningCalls, but not run by this dispatcher.
        syncCalls.add(skinnerCall);
    }

    /**
     * Remove a finished call from the running queue and promote waiting calls
     *
     * @param skinnerCall the finished call
     */
    public void finishCall(ImageLoader skinnerCall) {
        finish(runningCalls, skinnerCall, true);
    }

    /**
     * Remove a finished call from the synchronization queue
     *
     * @param skinnerCall the finished call
     */
    public void finishSyncCall(ImageLoader skinnerCall) {
        finish(syncCalls, skinnerCall, false);
    }

    /**
     * Enqueue a call, running it at once if below the limit
     *
     * @param skinnerCall The task to be run
     */
    public synchronized void enqueue(ImageLoader skinnerCall) {
        if (runningCalls.size() < maxRequests) {
            runningCalls.add(skinnerCall);
            getExecutorService().execute(skinnerCall);
        } else {
            readyCalls.add(skinnerCall);
        }
    }

    /**
     * Finish set up threads
     *
     * @param calls     To the finished queue
     * @param skinnerCall Exit the thread calls
     * @param promoted Whether to promote ready calls afterwards
     */
    private <T> void finish(Deque<T> calls, T skinnerCall, boolean promoted) {
        // Each call must be finished exactly once, against the queue it was added to. Otherwise
        // remove fails and an AssertionError is thrown.
        int runningCallsCount = 0;
        Runnable idleCallback = null;
        synchronized (this) {
            if (!calls.remove(skinnerCall)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            if (promoted) {
                // Only a finished async call frees a slot, so only that kind of finish promotes.
                promoteCalls();
            }
            runningCallsCount = getRunningCallCount();
            idleCallback = this.idleCallback;
        }
        // Runs outside the lock, on the thread that called finish, when no running or sync calls
        // remain.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    /**
     * Start the thread
     *
     * @return threadpoolexecutor
     */
    private synchronized ExecutorService getExecutorService() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(createThreadFactory("HwSkinner Dispatcher", false));
        }
        return executor;
    }

    /**
     * start a new task
     */
    private void promoteCalls() {
        // Must run with the lock held. Every caller is synchronized.
        if (runningCalls.size() >= maxRequests) {
            return; // Already running max capacity.
        }
        if (readyCalls.isEmpty()) {
            return; // No ready calls to promote.
        }

        for (Iterator<ImageLoader> i = readyCalls.iterator(); i.hasNext(); ) {
            ImageLoader call = i.next();
            // Canceled calls leave the ready queue without running and never reach runningCalls.
            i.remove();

            if (!call.getTask().isCanceled()) {
                runningCalls.add(call);
                getExecutorService().execute(call);
            }

            if (runningCalls.size() >= maxRequests) {
                return; // Reached max capacity.
            }
        }
    }

    /**
     * Running and synchronous calls
     *
     * @return the running and synchronous calls
     */
    public synchronized List<ImageLoader> getRunningCalls() {
        // A snapshot: sync calls first, then running ones. Later queue changes do not show in it.
        List<ImageLoader> result = new ArrayList<>();
        result.addAll(syncCalls);
        for (ImageLoader call : runningCalls) {
            result.add(call);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Calls waiting to be processed
     *
     * @return The waiting calls
     */
    public synchronized List<ImageLoader> getQueuedCalls() {
        List<ImageLoader> result = new ArrayList<>();
        for (ImageLoader call : readyCalls) {
            result.add(call);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * length of the queue to be processed
     *
     * @return length of the queue to be processed
     */
    public synchronized int getQueuedCallCount() {
        return readyCalls.size();
    }

    /**
     * length of the active queue
     *
     * @return length of activity queue
     */
    public synchronized int getRunningCallCount() {
        // Includes sync calls, so the idle callback also waits for them.
        return runningCalls.size() + syncCalls.size();
    }
}
