/*
 * Runs queued tasks strictly one after another: execute takes the head of the queue and runs it,
 * and that task's onContinue callback takes the next one, while onBreak stops the chain and
 * reports onError with the remaining tasks still queued. An empty queue ends the chain with
 * onFinished.
 */
package com.huawei.appgallery.foundation.sequentialtask;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AppLogger;

import java.util.LinkedList;
import java.util.Queue;

public class DefaultSequentialTaskExecutor implements SequentialTaskExecutor {
    public static final String TAG = "SequentialTaskExecutor";
    private final Object lock = new Object();
    private SequentialTaskExecutorListener listener;
    private Queue<SequentialTask> queue = new LinkedList();
    private SequentialTask runningTask;

    public DefaultSequentialTaskExecutor(SequentialTaskExecutorListener sequentialTaskExecutorListener) {
        this.listener = sequentialTaskExecutorListener;
    }

    private void doExecute() {
        synchronized (this.lock) {
            // poll yields null on an empty queue, which also sets runningTask to null once all
            // tasks are done.
            this.runningTask = (SequentialTask) this.queue.poll();
            if (this.runningTask == null) {
                AppLogger.traceLog(TAG, "there is no task, execute finished");
                if (this.listener != null) {
                    this.listener.onFinished();
                }
                return;
            }
            AppLogger.traceLog(TAG, "runningTask = " + this.runningTask.getName());
        }
        // Run outside the lock so addTask can proceed while a task works; a task that calls
        // onContinue synchronously makes doExecute recurse once per task.
        this.runningTask.run(new SequentialTaskListener() {
            public void onBreak() {
                if (DefaultSequentialTaskExecutor.this.listener != null) {
                    DefaultSequentialTaskExecutor.this.listener.onError();
                }
            }

            public void onContinue() {
                DefaultSequentialTaskExecutor.this.doExecute();
            }
        });
    }

    /**
     * Tasks added after the chain has finished are not run until execute is called again.
     */
    public boolean addTask(@NonNull SequentialTask sequentialTask) {
        boolean add;
        synchronized (this.lock) {
            if (sequentialTask == null) {
                add = false;
            } else {
                add = this.queue.add(sequentialTask);
            }
        }
        return add;
    }

    public void execute() {
        AppLogger.infoLog(TAG, "start to run task");
        doExecute();
    }

    public SequentialTask getRunningTask() {
        return this.runningTask;
    }
}
