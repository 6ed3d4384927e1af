/*
 * Named step that reports through its listener whether the sequence continues or stops.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTask {
    String getName();

    void run(SequentialTaskListener sequentialTaskListener);
}
