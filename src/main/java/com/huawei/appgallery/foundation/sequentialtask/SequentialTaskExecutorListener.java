/*
 * Callbacks for the end of a task sequence: stopped by a task, or queue drained.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTaskExecutorListener {
    void onError();

    void onFinished();
}
