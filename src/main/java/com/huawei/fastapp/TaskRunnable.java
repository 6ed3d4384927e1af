package com.huawei.fastapp;

/**
 * Interface representing a runnable task.
 *
 */
public interface TaskRunnable extends Runnable {
}
