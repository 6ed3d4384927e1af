// Stands in for the maker's task-cancel listener (com.huawei.hmf.tasks.OnCanceledListener), moved here by a shrinker.
package com.huawei.fastapp;

/**
 * Called when the task it was added to is cancelled.
 */
public interface CancelListener {
    void onCanceled();
}
