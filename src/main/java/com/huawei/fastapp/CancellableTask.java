package com.huawei.fastapp;

/**
 * Source side of a value stream: values set here reach the subscriber of getTaskStream(), including
 * values set before it subscribed. Cancel ends the stream.
 */
public class CancellableTask<T> {
    private final ObservableTask<T> taskStream = new ObservableTask<>();

    public CancellableTask() {
    }

    public ListenableTask<T> getTaskStream() {
        return taskStream;
    }

    public void setResult(T value) {
        taskStream.setResult(value);
    }

    public void setError(Exception e) {
        taskStream.setError(e);
    }

    public void cancel() {
        taskStream.cancel();
    }
}
