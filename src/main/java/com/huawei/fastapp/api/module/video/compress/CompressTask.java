/*
 * Runs one video compression as an AsyncTask and reports the outcome to a CompressListener.
 * doInBackground builds a VideoCompressor, posts a CompressRunnable to a dedicated HandlerThread,
 * and blocks on a latch until a result is stored. Progress arrives through postProgress as a
 * message id and a percentage, and onProgressUpdate forwards only id -1. Whether the task ends
 * normally or is cancelled, completeListener.onComplete is called, and that is how the caller
 * starts its next queued task.
 */
package com.huawei.fastapp.api.module.video.compress;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.huawei.fastapp.api.module.video.VideoConstants;
import com.huawei.fastapp.api.module.video.callback.CompressListener;
import com.huawei.fastapp.api.module.video.callback.OnCompleteListener;
import com.huawei.fastapp.api.module.video.model.CompressResult;
import com.huawei.fastapp.api.module.video.model.VideoSpec;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.concurrent.CountDownLatch;

/**
 * Compress video task.
 */
public class CompressTask extends AsyncTask<Void, Integer, Pair<Boolean, CompressResult>> {
    private static final String TAG = "VideoCompressTask";

    private static final String THREAD_NAME = "compressThread";
    private HandlerThread thread = null;

    CompressListener listener;

    private OnCompleteListener completeListener;
    private VideoSpec spec;
    /**
     * Created in doInBackground and null before that, so cancelCompression does nothing on a task
     * that has not yet reached that point.
     */
    VideoCompressor compressor;

    private static final int RESULT_INTERRUPTED = -2;
    private static final int RESULT_ERROR = -1;

    /**
     * Create a video compression task.
     *
     * @param videoSpec        video basic info.
     * @param callback         callback.
     * @param completeListener completeListener
     * @see CompressListener
     * @see OnCompleteListener
     */
    public CompressTask(VideoSpec videoSpec, CompressListener callback, OnCompleteListener completeListener) {
        this.spec = videoSpec;
        this.listener = callback;
        this.completeListener = completeListener;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the completion listener
        // must also be called here or the next queued task would never start.
        super.onCancelled();
        this.completeListener.onComplete();
    }

    @Override
    protected Pair<Boolean, CompressResult> doInBackground(Void... params) {
        // A task cancelled before its background work begins returns CODE_CANCELLED without
        // creating a compressor.
        if (isCancelled()) {
            return new Pair<>(Boolean.FALSE,
                    new CompressResult(VideoConstants.StatusCode.CODE_CANCELLED, "The task is cancelled"));
        }
        Pair<Boolean, CompressResult> res;
        compressor = new VideoCompressor(spec);
        final Pair<Boolean, CompressResult>[] results = new Pair[1];
        try {
            thread = new HandlerThread(THREAD_NAME);
            thread.start();
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(thread.getLooper());
            // Run the compression on the handler thread and wait for its result.
            CompressRunnable runnable = new CompressRunnable(this, results, latch);
            handler.post(runnable);
            // Blocks this worker until a result is stored; an interrupt or any other exception
            // returns CODE_CREATE_FAILED instead.
            latch.await();
        } catch (Exception ex) {
            res = new Pair<>(Boolean.FALSE,
                    new CompressResult(VideoConstants.StatusCode.CODE_CREATE_FAILED, "create task failed"));
            return res;
        } finally {
            if (thread != null) {
                // quitSafely lets messages that are already due finish before the handler thread's
                // looper stops.
                thread.quitSafely();
            }
        }
        return results[0];
    }

    @Override
    protected void onPostExecute(Pair<Boolean, CompressResult> result) {
        if (isCancelled()) {
            return;
        }

        if (listener != null) {
            if (result.first) {
                listener.onSuccess();
            } else {
                // A CODE_INTERRUPTED (100) failure is only logged and not sent to onError, while a
                // failure with null detail still reaches onError.
                if ((result.second == null)
                        || (result.second.code != VideoConstants.StatusCode.CODE_INTERRUPTED)) {
                    listener.onError(result.second);
                } else {
                    FastAppLog.debug(TAG, "The compress task is interrupted");
                }

            }
        }
        this.completeListener.onComplete();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (isCancelled()) {
            return;
        }
        //-1 is progress message id.
        if (values[0] == -1) {
            if (listener != null) {
                listener.onProgress(values[1]);
            }
        }
    }

    /**
     * Publishes progress on behalf of the compression callbacks.
     *
     * @param values message id and progress
     */
    void postProgress(Integer... values) {
        publishProgress(values);
    }

    /**
     * Cancel compression task.
     */
    public void cancelCompression() {
        if (compressor != null) {
            compressor.cancel();
        }
    }
}
