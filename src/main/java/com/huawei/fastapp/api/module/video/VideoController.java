/*
 * Runs video compressions one at a time. enqueue adds a task to a FIFO queue and starts it only
 * when no task is current. Each CompressTask reports completion through its OnCompleteListener,
 * which calls startNextTask to poll the next entry. The queue, currentTaskId and currentTask are
 * shared between callers and these completion callbacks, and queue changes and id changes are
 * serialized by QUEUE_LOCK. When the queue empties, currentTaskId returns to NO_TASK_ID so the
 * next enqueue starts work again, and cancelTask either stops the running compression or drops a
 * waiting entry.
 */
package com.huawei.fastapp.api.module.video;

import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.api.module.video.callback.CompressListener;
import com.huawei.fastapp.api.module.video.callback.OnCompleteListener;
import com.huawei.fastapp.api.module.video.compress.CompressTask;
import com.huawei.fastapp.api.module.video.model.VideoSpec;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Cache some video compression tasks in the queue, and take out a task from the queue each time to compress
 */
public class VideoController {
    private static final String TAG = "VideoController";

    /**
     * CREATE_LOCK guards only singleton creation. QUEUE_LOCK serializes queue changes with the
     * running-task state, so enqueue cannot add to the queue while a task start is half done.
     */
    private static final Object CREATE_LOCK = new Object();
    private static final Object QUEUE_LOCK = new Object();

    private static volatile VideoController instance;

    private VideoController() {
    }

    /**
     * Get the VideoController instance.
     *
     * @return the singleton instance
     */
    public static VideoController getInstance() {
        // The volatile instance lets this unlocked check skip the lock once the controller exists.
        // The second check inside the lock stops two threads that both saw null from building two
        // controllers.
        if (instance == null) {
            synchronized (CREATE_LOCK) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }

    static class QueuedTask {
        int id;
        VideoSpec spec;
        CompressListener listener;

        QueuedTask(int taskId, VideoSpec videoSpec, CompressListener callback) {
            this.id = taskId;
            this.spec = videoSpec;
            this.listener = callback;
        }
    }

    private volatile ConcurrentLinkedQueue<QueuedTask> taskQueue = new ConcurrentLinkedQueue<QueuedTask>();

    /**
     * NO_TASK_ID (-1) here means idle, and enqueue tests it to decide whether to start work.
     */
    private volatile int currentTaskId = VideoConstants.NO_TASK_ID;
    private CompressTask currentTask = null;

    private void startNextTask() {
        synchronized (QUEUE_LOCK) {
            QueuedTask task = taskQueue.poll();
            if (task != null) {
                // Set before the runnable runs, so a second enqueue sees a busy controller and
                // only queues its task.
                currentTaskId = task.id;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The completion listener chains the tasks. When this compression finishes
                        // or is cancelled, startNextTask polls the next entry, or resets to idle
                        // if none remain.
                        currentTask = new CompressTask(task.spec, task.listener, new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                FastAppLog.debug(TAG, "Task is complete. start next compress Task.");
                                startNextTask();
                            }
                        });
                        currentTask.execute();
                        currentTaskId = task.id;
                    }
                };
                q.b.b(runnable);
            } else {
                currentTask = null;
                currentTaskId = VideoConstants.NO_TASK_ID;
            }
        }
    }

    /**
     * Add a compression task to the queue, Start task.
     *
     * @param taskId   The task id.
     * @param spec     The spec model.
     * @param callback The compression callback
     */
    public void enqueue(int taskId, VideoSpec spec, CompressListener callback) {
        QueuedTask task = new QueuedTask(taskId, spec, callback);
        synchronized (QUEUE_LOCK) {
            taskQueue.add(task);
            // Only an idle controller starts work here; otherwise the new task waits for the
            // current task's completion callback.
            if (currentTaskId == VideoConstants.NO_TASK_ID) {
                startNextTask();
            }
        }
    }

    /**
     * Cancel task by id.
     *
     * @param taskId The compress Task id
     */
    public void cancelTask(int taskId) {
        // Cancelling NO_TASK_ID would match an idle controller's current id, so it returns early.
        if (taskId == VideoConstants.NO_TASK_ID) {
            return;
        }

        synchronized (QUEUE_LOCK) {
            // Example: with task 3 running and tasks 4 and 5 waiting, cancelTask(5) removes 5 from
            // the queue and leaves 3 running, while cancelTask(3) asks 3's compressor to cancel.
            if (taskId == currentTaskId) {
                if (currentTask != null) {
                    currentTask.cancelCompression();
                }
            } else {
                Iterator<QueuedTask> iterator = taskQueue.iterator();

                while (iterator.hasNext()) {
                    QueuedTask t = iterator.next();
                    if (t.id == taskId) {
                        FastAppLog.debug(TAG, "Remove not start task.ID = " + taskId);
                        iterator.remove();
                        return;
                    }
                }
                FastAppLog.debug(TAG, "Not found task in wait queue");
            }
        }
    }

    /**
     * Cancel current task.
     */
    public void cancelCurrentTask() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // currentTaskId is read when this runnable runs, not when cancelCurrentTask is
                // called, so it targets whichever task is current at that moment.
                cancelTask(currentTaskId);
            }
        };
        q.b.b(runnable);
    }
}
