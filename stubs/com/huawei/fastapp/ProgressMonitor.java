// Stand-in for ProgressMonitor of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers. It keeps the state a zip task reports.
package com.huawei.fastapp;

public class ProgressMonitor {
    /**
     * Outcome of the current task.
     */
    public enum CancelState {
        SUCCESS, WORK_IN_PROGRESS, ERROR, CANCELLED
    }

    /**
     * Whether a task is running.
     */
    public enum ProgressStatus {
        READY, BUSY
    }

    public enum TaskType {
        NONE, ADD_ENTRY, REMOVE_ENTRY, CALCULATE_CRC, EXTRACT_ENTRY, MERGE_ZIP_FILES, SET_COMMENT, RENAME_FILE
    }

    private TaskType currentTask = TaskType.NONE;
    private CancelState cancelState;
    private ProgressStatus progressStatus = ProgressStatus.READY;
    private Exception error;
    private boolean cancelAllTasks;
    private long totalWork;
    private long workCompleted;

    public void endProgressMonitor() {
        cancelState = CancelState.SUCCESS;
        progressStatus = ProgressStatus.READY;
        currentTask = TaskType.NONE;
    }

    public void endProgressMonitorWithError(Exception exception) {
        error = exception;
        cancelState = CancelState.ERROR;
        progressStatus = ProgressStatus.READY;
        currentTask = TaskType.NONE;
    }

    public void fullReset() {
        currentTask = TaskType.NONE;
        cancelState = null;
        progressStatus = ProgressStatus.READY;
        error = null;
        cancelAllTasks = false;
        totalWork = 0L;
        workCompleted = 0L;
    }

    public boolean isCancelAllTasks() {
        return cancelAllTasks;
    }

    public void setCancelState(CancelState cancelState) {
        this.cancelState = cancelState;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public void setCurrentTask(TaskType currentTask) {
        this.currentTask = currentTask;
    }

    public void setTotalWork(long totalWork) {
        this.totalWork = totalWork;
    }

    public void updateWorkCompleted(int workDone) {
        workCompleted += workDone;
    }

}
