package com.huawei.fastapp;

public class ZipOperation<T> {
    public ZipOperation(ArchiveConfig arg0, char[] arg1, HeaderWriter arg2, ZipTask.ZipTaskConfig arg3) {
    }

    public ZipOperation(ArchiveConfig arg0, char[] arg1, ProgressMonitor2 arg2, ZipTask.ZipTaskConfig arg3) {
    }

    public ZipOperation() {
    }

    public void addStream(ZipStreamAddTask.StreamAddParams arg0, ProgressMonitor arg1) {
    }

    public long calculateWork(AddFilesTask.ZipAddParams arg0) {
        return 0L;
    }

    public long computeTotalSize(ZipAddTask.ZipAddParameters arg0) {
        return 0L;
    }

    public void doWork(AddFilesTask.ZipAddParams arg0, ProgressMonitor arg1) {
    }

    public ProgressMonitor.TaskType getProgressMonitor() {
        return null;
    }

    public long getTotalWork(ZipStreamAddTask.StreamAddParams arg0) {
        return 0L;
    }

}
