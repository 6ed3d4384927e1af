/*
 * Starts running whatever sequence of tasks the implementation has been given.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTaskExecutor {
    void execute();
}
