/*
 * Bridges VideoCompressor callbacks to the owning CompressTask. Progress goes through postProgress
 * tagged with message id -1, and errors go straight to the listener. onFinish stores the result in
 * the shared one-slot array and releases the latch that doInBackground waits on.
 */
package com.huawei.fastapp.api.module.video.compress;

import android.util.Pair;

import com.huawei.fastapp.api.module.video.model.CompressResult;

class CompressProgressCallback implements VideoCompressor.CompressProgressListener {
    final CompressRunnable runnable;

    CompressProgressCallback(CompressRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * The float progress is truncated by the cast, so 42.9 is reported as 42.
     */
    @Override
    public void onProgress(float progress) {
        //-1 is progress message id.
        runnable.compressTask.postProgress(-1, (int) progress);
    }

    @Override
    public void onError(CompressResult failMessage) {
        if (runnable.compressTask.listener != null) {
            runnable.compressTask.listener.onError(failMessage);
        }
    }

    @Override
    public void onFinish(Pair<Boolean, CompressResult> result) {
        if (result.first) {
            // report full progress on success
            runnable.compressTask.postProgress(-1, 100);
        }
        runnable.results[0] = result;
        runnable.latch.countDown();
    }
}
