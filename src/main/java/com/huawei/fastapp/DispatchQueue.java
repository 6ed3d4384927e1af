/*
 * Routes work items to one of two thread pools. Items marked SERIAL go to a pool of at most one
 * thread fed by an unbounded FIFO queue, so they run one at a time in the order they were posted.
 * Every other item gets an increasing sequence number and goes to an eight-thread pool backed by a
 * PriorityBlockingQueue. DispatchWorkItem.executeOn does the actual submission.
 */
package com.huawei.fastapp;

import com.huawei.appmarket.sdk.dispatch.ExecutionMode;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dispatch Queue
 *
 */
public final class DispatchQueue {
    private static final String TAG = "DispatchQueue";

    private static final int SERIAL_MAX_THREADS = 1;

    private static final int CONCURRENT_THREADS = 8;

    private static final int KEEP_ALIVE_SECONDS = 10;

    private ThreadPoolExecutor serialExecutor = null;

    private ThreadPoolExecutor concurrentExecutor = null;

    private AtomicInteger sequence;

    /**
     * Create dispatchQueue instance
     *
     */
    public DispatchQueue(String queueName) {
        // Core size 0, maximum 1 and an unbounded queue mean at most one worker thread ever runs;
        // it is started when work arrives and ends after 10 idle seconds.
        serialExecutor = new ThreadPoolExecutor(0, SERIAL_MAX_THREADS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory4("Serial" + queueName));

        concurrentExecutor = new ThreadPoolExecutor(CONCURRENT_THREADS, CONCURRENT_THREADS, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory4("Concurrent" + queueName));
        // Without this, the eight core threads would stay alive after the work is done; with it,
        // each exits after 10 idle seconds.
        concurrentExecutor.allowCoreThreadTimeOut(true);
        sequence = new AtomicInteger();
    }

    /**
     * Run Task In Dispatch Queue
     *
     */
    public void postSerial(TaskRunnable workBlock) {
        dispatch(new DispatchWorkItem(ExecutionMode.SERIAL, DispatchPriority.NORMAL, workBlock));
    }

    public void postWithQueue(ExecutionMode queue, TaskRunnable workBlock) {
        dispatch((new DispatchWorkItem(queue, DispatchPriority.NORMAL, workBlock)));
    }

    /**
     * Append Item To Task queue at the end
     *
     */
    public void dispatch(DispatchWorkItem asyncItem) {
        // An item without a task is logged and dropped without reaching either executor.
        if (asyncItem.getTask() == null) {
            AppLogger.verboseLog(TAG, "async item error:dispatchBlock is null");
            return;
        }

        ThreadPoolExecutor executor;
        if (asyncItem.getCallback() == ExecutionMode.SERIAL) {
            executor = serialExecutor;
        } else {
            // Only concurrent items are numbered; the counter starts at 0, so the first one gets
            // 1.
            asyncItem.setSequence(sequence.incrementAndGet());
            executor = concurrentExecutor;
        }
        asyncItem.executeOn(executor);
    }
}
