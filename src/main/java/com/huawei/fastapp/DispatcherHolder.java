/*
 * Posts tasks to a MainThreadDispatcher that is created on the first handle call and reused
 * afterwards.
 */
package com.huawei.fastapp;

/**
 * 线程调度控制类
 *
 */
public final class DispatcherHolder {
    private MainThreadDispatcher delegate;

    /**
     * 派发任务
     *
     * @param task 具体派发的任务
     */
    public void handle(TaskRunnable task) {
        if (delegate == null) {
            delegate = new MainThreadDispatcher();
        }
        delegate.post(task);
    }
}
