/*
 * Callbacks a running task uses to stop the sequence or advance to the next task.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTaskListener {
    void onBreak();

    void onContinue();
}
