package com.huawei.fastapp.api.module;

/**
 * Task interface.
 */
public interface StringTask {
    /**
     * Executes the task.
     * @param data data
     */
    void execute(String data);
}
