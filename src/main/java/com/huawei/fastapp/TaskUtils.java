package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Task helpers of the server request kit: a completed task, and a bounded wait for a task's result.
 */
public class TaskUtils {
    private static final Executor IMMEDIATE = Runnable::run;

    /**
     * Waits at most {@code timeout} for the task and returns its result.
     *
     * @throws TimeoutException when the task is not complete in time
     * @throws ExecutionException when the task failed or was canceled
     */
    public static ResponseBean await(Task3<ResponseBean> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (task == null) {
            throw new IllegalArgumentException("task must not be null");
        }
        if (!task.isComplete()) {
            Tasks.CompletionLatch<ResponseBean> latch = new Tasks.CompletionLatch<>();
            task.addOnSuccessListener(IMMEDIATE, latch);
            task.addOnFailureListener(IMMEDIATE, latch);
            task.addOnCanceledListener(IMMEDIATE, latch);
            if (!latch.latch.await(timeout, unit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        return Tasks.getResultOrThrow(task);
    }

    public static Task3<ResponseBean> fromResult(ResponseBean response) {
        return Tasks.forResult(response);
    }
}
