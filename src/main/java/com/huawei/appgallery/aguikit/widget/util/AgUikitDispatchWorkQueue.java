/*
 * Runs AgUikitDispatchWorkItem tasks on one of two thread pools, chosen by the item's QoS. SERIAL
 * items go to a pool that runs them one after another in submission order. Other items go to a
 * four-thread pool whose waiting items are ordered by priority and then by a sequence number
 * assigned here. Idle threads in both pools end after ten seconds.
 */
package com.huawei.appgallery.aguikit.widget.util;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appmarket.sdk.dispatch.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自己实现的一个类似GCD的任务队列
 *
 */
public class AgUikitDispatchWorkQueue {
    private static final String TAG = "AgUikitDispatchWorkQueue";

    private static final int SERIAL_MAX = 1;

    private static final int CONCURRENT_MAX = 4;

    private static final int THREAD_TIMEOUT = 10;

    /**
     * 任务类型 DispatchQoS
     * 并行DispatchQoS.CONCURRENT
     * 串行DispatchQoS.SERIAL
     */
    public enum DispatchQoS {
        /**
         * 并行
         */
        CONCURRENT,

        /**
         * 串行
         */
        SERIAL
    }

    /**
     * 任务优先级
     */
    public enum DispatchPriority {
        /** Normal Priority */
        NORMAL(0),

        /** High Priority */
        HIGH(1);

        private int value = 0;

        DispatchPriority(int value) {
            this.value = value;
        }

        /**
         * A larger value sorts earlier in the concurrent pool's waiting queue, so HIGH (1) items
         * run before NORMAL (0) items.
         */
        public int intValue() {
            return value;
        }
    }

    private ThreadPoolExecutor serialThreadPool = null;

    private ThreadPoolExecutor concurrentThreadPool = null;

    private AtomicInteger blockCounter;

    /**
     * 构造函数
     *
     * @param name - 队列名称，用于线程命名
     */
    public AgUikitDispatchWorkQueue(String name) {
        // With at most one thread and an unbounded FIFO queue, serial items never overlap.
        serialThreadPool = new ThreadPoolExecutor(0, SERIAL_MAX, THREAD_TIMEOUT,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory("Serial" + name));
        // The priority queue only orders items that must wait. While fewer than four threads
        // exist, a new item starts at once on a new thread.
        concurrentThreadPool = new ThreadPoolExecutor(CONCURRENT_MAX, CONCURRENT_MAX, THREAD_TIMEOUT,
            TimeUnit.SECONDS, new PriorityBlockingQueue<>(),
            new NamedThreadFactory("Concurrent" + name));
        concurrentThreadPool.allowCoreThreadTimeOut(true);
        blockCounter = new AtomicInteger();
    }

    /**
     * 开始异步执行
     *
     * @param item 任务载体
     */
    public void async(AgUikitDispatchWorkItem item) {
        // 判断任务非空
        if (item.getBlock() == null) {
            // An item without a block is logged and dropped and never reaches a pool.
            AGUiKitLog.LOG.w(TAG, "async item error:dispatchBlock is null");
            return;
        }
        // 根据任务类型分发到不同的线程队列
        ThreadPoolExecutor excutor;
        if (item.getQos() == DispatchQoS.SERIAL) {
            excutor = serialThreadPool;
        } else {
            // Only concurrent items get a sequence number, and it breaks priority ties. For
            // example, two NORMAL items numbered 5 and 6 run 5 first.
            item.setBlockID(blockCounter.incrementAndGet());
            excutor = concurrentThreadPool;
        }
        item.executeOnExecutor(excutor);
    }

    /**
     * 开始异步执行
     *
     * @param qos   任务类型
     * @param block 任务
     */
    public void async(DispatchQoS qos, AgUikitDispatchBlock block) {
        AgUikitDispatchWorkItem item = new AgUikitDispatchWorkItem(qos,
            AgUikitDispatchWorkQueue.DispatchPriority.NORMAL, block);
        // Wraps the block with NORMAL priority.
        async(item);
    }
}
