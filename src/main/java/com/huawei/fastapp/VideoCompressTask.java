/*
 * Runs a video compression as an AsyncTask and reports progress, success or errors to a
 * CompressListener. doInBackground creates a VideoCompressor, posts a CompressRunnable to a new
 * HandlerThread, and blocks on a latch until the compressor's callback stores a result Pair in a
 * shared one-slot array. Progress passes through publishProgress tagged with PROGRESS_MARKER.
 * After a normal finish or a cancellation, the Refreshable is called on the main thread.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.huawei.fastapp.api.module.video.model.VideoSpec;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;

/**
 * 视频压缩AsyncTask
 */
public class VideoCompressTask extends AsyncTask<Void, Integer, Pair<Boolean, CompressError>> {
    /**
     * A mark to distinguish error from progress
     */
    private static final int ERROR_MARKER = -2;

    /**
     * A mark to distinguish error from progress
     */
    private static final int PROGRESS_MARKER = -1;

    private static final String LOG_TAG = "VideoCompressTask";
    private static final String THREAD_NAME = "compressThread";
    private VideoSpec params;
    CompressListener listener;
    private Refreshable completionListener;
    VideoCompressor compressor;
    private HandlerThread workerThread = null;

    /**
     * 创建压缩任务
     * @param params 压缩参数
     * @param listener 压缩监听
     * @param refreshable  任务结束时刷新
     */
    public VideoCompressTask(VideoSpec params, CompressListener listener, Refreshable refreshable) {
        this.params = params;
        this.listener = listener;
        this.completionListener = refreshable;
    }

    /**
     * 停止压缩，释放资源
     */
    public void stopCompression() {
        // Does nothing if doInBackground has not yet created the compressor.
        if (compressor != null) {
            compressor.stopCompress();
        }
    }

    @Override
    protected Pair<Boolean, CompressError> doInBackground(Void... params) {
        // A task cancelled before it starts returns a failure pair without creating a compressor
        // or a thread.
        if (isCancelled()) {
            return new Pair<>(false, new CompressError(200,
                "The task is cancelled"));
        }
        compressor = new VideoCompressor(this.params);
        // The one-slot array hands the worker's result back to this thread; the write happens
        // before countDown, so it is visible once await returns.
        final Pair[] result = new Pair[1];
        try {
            workerThread = new HandlerThread(THREAD_NAME);
            workerThread.start();
            CountDownLatch latch = new CountDownLatch(1);
            new Handler(workerThread.getLooper()).post(new CompressRunnable(this, result, latch));
            // Blocks this background thread until the worker counts down; an interrupt lands in
            // the catch and yields a failure pair.
            latch.await();
            return result[0];
        } catch (Exception e) {
            return new Pair<>(false, new CompressError(300, "create task failed"));
        } finally {
            if (workerThread != null) {
                // Runs on every path; quitSafely lets messages already due on the worker looper
                // finish before it stops.
                workerThread.quitSafely();
            }
        }
    }

    @Override
    protected void onPostExecute(Pair<Boolean, CompressError> result) {
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            // 压缩执行完成
            if (result.first) {
                listener.onSuccess();
            } else {
                // A failure with code 100 is only logged and not passed to onError, as the log
                // text marks it as an interrupted compression.
                if (result.second != null && result.second.code == 100) {
                    FastLogUtils.d(LOG_TAG, "The compress task is interrupted");
                } else if (result.second != null) {
                    listener.onError(result.second);
                }
            }
        }
        // Refresh runs after any listener callback, and also when the listener is null.
        completionListener.refresh();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (isCancelled()) {
            return;
        }
        // Only values tagged PROGRESS_MARKER are forwarded; values[1] holds the progress,
        // truncated to an int from the compressor's float.
        if (values[0] == PROGRESS_MARKER) {
            if (listener != null) {
                listener.onProgress(values[1]);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        completionListener.refresh();
    }

    class CompressRunnable implements Runnable {
        final VideoCompressTask task;
        final Pair[] pairs;
        final CountDownLatch latch;

        CompressRunnable(VideoCompressTask videoCompressTask, Pair[] pairs, CountDownLatch latch) {
            this.task = videoCompressTask;
            this.pairs = pairs;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                task.compressor.startCompress(new TaskCompressCallback(this));
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, "doInBackground get exception : " + e.toString());
                // On a start failure, the compressor is stopped and the latch is released with a
                // failure pair, so doInBackground does not wait forever.
                task.compressor.stopCompress();
                Pair result = new Pair(false, new CompressError(300,
                        "create task failed"));
                pairs[0] = result;
                latch.countDown();
            }
        }

        /**
         * 压缩回调类
         */
        class TaskCompressCallback implements VideoCompressor.CompressCallback {
            final CompressRunnable compressRunnable;

            TaskCompressCallback(CompressRunnable compressRunnable) {
                this.compressRunnable = compressRunnable;
            }

            @Override
            public void onComplete(Pair<Boolean, CompressError> result) {
                if (result.first) {
                    // A successful finish publishes 100 before the result is stored and the latch
                    // is released.
                    compressRunnable.task.publishProgress(PROGRESS_MARKER, 100);
                }
                compressRunnable.pairs[0] = result;
                compressRunnable.latch.countDown();
            }

            @Override
            public void onProgress(float progress) {
                compressRunnable.task.publishProgress(PROGRESS_MARKER, (int) progress);
            }

            @Override
            public void onError(CompressError error) {
                // Errors reported here go straight to the listener on the worker thread, not
                // through onPostExecute.
                if (compressRunnable.task.listener != null) {
                    compressRunnable.task.listener.onError(error);
                }
            }
        }
    }
}
