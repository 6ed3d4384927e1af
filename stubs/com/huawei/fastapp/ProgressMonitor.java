// Stand-in for ProgressMonitor of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class ProgressMonitor {
    public static class CancelState {
    }

    public static class ProgressStatus {
    }

    public static class TaskType {
    }

    private TaskType currentTask;
    private long totalWork;

    public void endProgressMonitor() {
    }

    public void endProgressMonitorWithError(Object arg0) {
    }

    public void fullReset() {
    }

    public boolean isCancelAllTasks() {
        return false;
    }

    public void setCurrentTask(TaskType arg0) {
        this.currentTask = arg0;
    }

    public void setTotalWork(long arg0) {
        this.totalWork = arg0;
    }

    public void updateWorkCompleted(int arg0) {
    }

}
