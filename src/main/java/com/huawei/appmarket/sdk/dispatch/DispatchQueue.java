/*
 * Runs DispatchTask work on two pools owned by each queue: SERIAL items go to a pool of at most
 * one thread, so they run one at a time in submission order, while CONCURRENT items go to a
 * four-thread pool whose priority queue orders waiting items by Priority, then by sequence number.
 * Each task is wrapped in a DispatchWorkItem, which submits itself to the pool that async picks.
 * Idle threads in both pools end after ten seconds.
 */
package com.huawei.appmarket.sdk.dispatch;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DispatchQueue {
    
    private static final String TAG = "DispatchQueue";
    
    private static final int MAX_CONCURRENT = 4;
    
    private static final int SERIAL_CORE_SIZE = 1;
    
    /**
     * settings for keepalive of thread in seconds.
     */
    private static final int KEEP_ALIVE_SECONDS = 10;

    private ThreadPoolExecutor innerSerialExecutor = null;

    private ThreadPoolExecutor innerConcurrentExecutor = null;
    
    private AtomicInteger sequenceCounter;
    
    /**
     * construcotr
     * @param queueName
     */
    public DispatchQueue(String queueName) {

        // With zero core threads and an unbounded queue, ThreadPoolExecutor only starts a thread
        // when none is alive, so at most one runs.
        innerSerialExecutor = 
            new ThreadPoolExecutor(0, SERIAL_CORE_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("Serial" + queueName));

        innerConcurrentExecutor =
            new ThreadPoolExecutor(MAX_CONCURRENT, MAX_CONCURRENT, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new NamedThreadFactory("Concurrent" + queueName));
        // Lets the four core threads end when idle too.
        innerConcurrentExecutor.allowCoreThreadTimeOut(true);

        sequenceCounter = new AtomicInteger();
    }

    /**
     * add task to dispactch queue
     * @param task
     */
    public void async(DispatchTask task) {
        async(new DispatchWorkItem(ExecutionMode.SERIAL, Priority.NORMAL, task));
    }

    /**
     * add task to dispactch queue
     * @param executeType
     * @param task 
     */
    public void async(ExecutionMode executeType, DispatchTask task) {
        async(new DispatchWorkItem(executeType, Priority.NORMAL, task));
    }
    
    /**
     * add task to dispactch queue
     * @param workItem
     */
    public void async(DispatchWorkItem workItem) {
        if(workItem.getBlock() == null) {
            HiAppLogger.info2(TAG, "async item error:dispatchBlock is null");
            return;
        }
        //seril mode
        if (workItem.getMode() == ExecutionMode.SERIAL ) {
            // no need to compute the sequence:
            workItem.execute(innerSerialExecutor);
        } else {
            // The counter starts at 1, so equal-priority items that wait run in submission order.
            workItem.setSequence(sequenceCounter.incrementAndGet());
            workItem.execute(innerConcurrentExecutor);
        }
    }

}
