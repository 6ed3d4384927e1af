/*
 * Wraps one ServerTask and exposes only cancelling it and asking whether it has finished, both
 * passed straight through to the task.
 */
package com.huawei.appgallery.foundation.store;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.api.task.ServerTask;

public final class StoreTaskHandler {
    @NonNull
    private final ServerTask mTask;

    protected StoreTaskHandler(@NonNull ServerTask serverTask) {
        this.mTask = serverTask;
    }

    public void cancel(boolean z) {
        this.mTask.cancel(z);
    }

    public boolean isFinished() {
        return this.mTask.isFinished();
    }
}
