package com.huawei.skinner.callback;

/**
 * Task interface.
 *
 */
public interface Task {
    /**
     * execute the task.
     */
    void execute();
}
