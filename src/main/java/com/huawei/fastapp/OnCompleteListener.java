package com.huawei.fastapp;

/**
 * OnCompleteListener
 */
public interface OnCompleteListener<TResult> {

    /**
     * Called when the Task completes.
     *
     * @param task complete task
     */
    void onComplete(Task3<TResult> task);

    /**
     * The interface gives cancel no arguments or result.
     */
    void cancel();
}
