package com.huawei.appgallery.aguikit.widget.util;

import com.huawei.appgallery.aguikit.AGUiKitLog;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务载体类
 *
 */
public class AgUikitDispatchWorkItem implements Runnable, Comparable<AgUikitDispatchWorkItem> {
    /**
     * Only a flag. Setting it does not stop or skip the block; run checks it only after the block
     * returns.
     */
    private static final String TAG = "AgUikitDispatchWorkItem";

    private final AtomicBoolean mCancelled = new AtomicBoolean(false);

    /**
     * Volatile because it is written on the submitting thread and on a pool thread, and getmStatus
     * may read it from any thread.
     */
    private volatile Status mStatus = Status.PENDING;

    private static final int ASC = -1;

    private static final int DESC = 1;

    /**
     * Set only for concurrent items, from the queue's counter. Serial items keep 0 because their
     * FIFO queue never compares them.
     */
    private int blockID;

    private AgUikitDispatchWorkQueue.DispatchQoS qos;

    private AgUikitDispatchWorkQueue.DispatchPriority priority = AgUikitDispatchWorkQueue.DispatchPriority.NORMAL;

    private AgUikitDispatchBlock block;

    /**
     * Indicates the current status of the task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    /**
     * 构造函数
     *
     * @param qos      任务类型 串行/并行
     * @param priority 重要程度
     * @param block    任务
     */
    public AgUikitDispatchWorkItem(AgUikitDispatchWorkQueue.DispatchQoS qos,
        AgUikitDispatchWorkQueue.DispatchPriority priority, AgUikitDispatchBlock block) {
        this.qos = qos;
        this.priority = priority;
        this.block = block;
    }

    /**
     * 取消任务
     */
    public void cancel() {
        mCancelled.set(true);
    }

    /**
     * 任务执行优先级比较 高优先级在前，同优先级按block创建顺序升序
     *
     * @param item 任务载体
     * @return ASC/DESC/0
     */
    @Override
    public final int compareTo(AgUikitDispatchWorkItem item) {
        // Higher priority sorts first. HIGH (1) against NORMAL (0) returns ASC (-1), so the HIGH
        // item leaves the PriorityBlockingQueue first.
        if (this.priority.intValue() > item.priority.intValue()) {
            // 优先级更高，应该放置在队列前面
            return ASC;
        } else if (this.priority.intValue() < item.priority.intValue()) {
            return DESC;
        } else {
            // Equal priority falls back to submission order. For example, blockID 3 runs before
            // blockID 5.
            if (this.blockID < item.blockID) {
                return ASC;
            } else if (this.blockID > item.blockID) {
                return DESC;
            } else {
                return 0;
            }
        }
    }

    /**
     * 判断任务是否相等
     *
     * @param obj 任务
     * @return true/false
     */
    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two items wrapping the same block are still distinct. compareTo
        // can still return 0 for unequal items that share a blockID.
        return super.equals(obj);
    }

    /**
     * 开始执行任务
     *
     * @param executor 线程池实例
     */
    protected final void executeOnExecutor(ThreadPoolExecutor executor) {
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    AGUiKitLog.LOG.e(TAG, "Cannot execute task: the task is already running.");
                    break;
                case FINISHED:
                    AGUiKitLog.LOG.e(TAG, "Cannot execute task: "
                        + "the task has already been executed "
                        + "(a task can be executed only once)");
                    break;
                default:
                    break;
            }
        }
        // 标记任务状态为运行状态
        mStatus = Status.RUNNING;
        // 开始执行任务
        executor.execute(this);
    }

    /**
     * 获取block
     *
     * @return 任务block
     */
    protected AgUikitDispatchBlock getBlock() {
        return block;
    }

    /**
     * 获取任务类型
     *
     * @return 任务类型 串行/并行
     */
    protected AgUikitDispatchWorkQueue.DispatchQoS getQos() {
        return qos;
    }

    /**
     * getmStatus 返回任务状态
     *
     * @return 任务状态
     */
    public Status getmStatus() {
        return mStatus;
    }

    /**
     * hashCode
     *
     * @return hashCode
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * isCancelled Is canceled
     *
     * @return Is canceled
     */
    public boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * 运行任务回调
     */
    @Override
    public void run() {
        // If the block throws, the status stays RUNNING and the cancel check is never reached.
        block.run();
        mStatus = Status.FINISHED;
        // A cancel that arrives while the block runs is only noticed here, after the block has
        // completed.
        if (isCancelled()) {
            onCanceled();
        }
    }

    private void onCanceled() {}

    /**
     * 设置blockID 标识添加的顺序
     *
     * @param id block创建id
     */
    protected void setBlockID(int id) {
        this.blockID = id;
    }
}
