package com.huawei.fastapp;

import android.os.AsyncTask;

import com.huawei.fastapp.api.module.video.model.VideoSpec;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the running video compress tasks by task id: starts, cancels and releases them.
 */
public class VideoCompressManager {
    private static final String TAG = "VideoCompressManager";

    private static VideoCompressManager sInstance;

    private final Map<Integer, VideoCompressTask> tasks = new HashMap<>();

    public VideoCompressManager() {
    }

    public static synchronized VideoCompressManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoCompressManager();
        }
        return sInstance;
    }

    /**
     * Starts a compress task under the id; it leaves the list when it ends.
     */
    public void compress(final int taskId, VideoSpec params, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(params, listener, () -> removeTask(taskId));
        synchronized (tasks) {
            tasks.put(taskId, task);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stops the task's compression and cancels it.
     */
    public void cancel(int taskId) {
        VideoCompressTask task;
        synchronized (tasks) {
            task = tasks.remove(taskId);
        }
        if (task == null) {
            FastLogUtils.i(TAG, "no compress task " + taskId);
            return;
        }
        task.stopCompression();
        task.cancel(true);
    }

    /**
     * Stops and cancels every running task.
     */
    public void release() {
        Map<Integer, VideoCompressTask> running;
        synchronized (tasks) {
            running = new HashMap<>(tasks);
            tasks.clear();
        }
        for (VideoCompressTask task : running.values()) {
            task.stopCompression();
            task.cancel(true);
        }
    }

    private void removeTask(int taskId) {
        synchronized (tasks) {
            tasks.remove(taskId);
        }
    }
}
