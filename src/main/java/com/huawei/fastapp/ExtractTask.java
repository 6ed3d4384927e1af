package com.huawei.fastapp;

public class ExtractTask<T> {
    public ExtractTask(ArchiveConfig arg0, ZipTask.ZipTaskConfig arg1) {
    }

    public ExtractTask() {
    }

    public long computeSize(ZipExtractTask.ZipExtractParams arg0) {
        return 0L;
    }

    public void doWork(ZipExtractTask.ZipExtractParams arg0, ProgressMonitor arg1) {
    }

}
