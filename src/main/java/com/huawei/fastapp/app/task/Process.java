package com.huawei.fastapp.app.task;

import androidx.annotation.NonNull;

/**
 * Interface of process, for example: the main process of App.
 *
 */
public interface Process {
    /**
     * TaskCreator implements this by shutting down its executors.
     */
    void stop();

    @NonNull
    String getProcessName();
}
