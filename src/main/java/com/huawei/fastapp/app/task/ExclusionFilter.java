package com.huawei.fastapp.app.task;

import androidx.annotation.NonNull;

/**
 * This interface is used to decide whether a unit belong to a process.
 *
 */
@FunctionalInterface
public interface ExclusionFilter {
    /**
     * shouldExclude
     *
     * @param unit unit目标任务
     * @param processName processName
     * @return boolean
     */
    boolean shouldExclude(@NonNull TaskUnit unit, @NonNull String processName);
}
