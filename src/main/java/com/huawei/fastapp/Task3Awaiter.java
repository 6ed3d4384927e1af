package com.huawei.fastapp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * Blocks the calling thread until a connection task completes; not for the main thread.
 */
public class Task3Awaiter {
    /**
     * The task's result; a failed task throws ExecutionException with the task's exception as cause.
     */
    public static ConnectionSubscriber await(Task3<ConnectionSubscriber> task)
            throws ExecutionException, InterruptedException {
        if (!task.isComplete()) {
            final CountDownLatch latch = new CountDownLatch(1);
            // The listener runs on the thread that completes the task, so no looper is needed.
            task.addOnCompleteListener(Runnable::run, new OnTaskCompleteListener<ConnectionSubscriber>() {
                @Override
                public void onComplete(Task3<ConnectionSubscriber> completed) {
                    latch.countDown();
                }
            });
            latch.await();
        }
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }
}
