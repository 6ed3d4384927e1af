package com.huawei.fastapp;

public class AbstractZipOperation<T> {
    public AbstractZipOperation(ZipTask.ZipTaskConfig arg0) {
    }

    public AbstractZipOperation() {
    }

    public long getInputLength(RemoveFilesOperation.RemoveEntryParams arg0) {
        return 0L;
    }

    public ProgressMonitor.TaskType getOperationType() {
        return null;
    }

    public void removeEntries(RemoveFilesOperation.RemoveEntryParams arg0, ProgressMonitor arg1) {
    }

}
