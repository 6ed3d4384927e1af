/*
 * Runs one compression on the handler thread that CompressTask creates. It hands the compressor a
 * CompressProgressCallback bound to itself, so the outcome flows back through the shared results
 * array and latch.
 */
package com.huawei.fastapp.api.module.video.compress;

import android.util.Pair;

import com.huawei.fastapp.api.module.video.VideoConstants;
import com.huawei.fastapp.api.module.video.model.CompressResult;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.concurrent.CountDownLatch;

class CompressRunnable implements Runnable {
    final CompressTask compressTask;
    final Pair[] results;
    final CountDownLatch latch;

    CompressRunnable(CompressTask task, Pair[] results, CountDownLatch latch) {
        compressTask = task;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            compressTask.compressor.compress(new CompressProgressCallback(this));
        } catch (Exception e) {
            FastAppLog.error("VideoCompressTask", "doInBackground get exception : " + e.toString());
            compressTask.compressor.cancel();
            // On an exception the compressor is cancelled and a CODE_CREATE_FAILED result is
            // stored before the count-down, so the waiting doInBackground is released with a
            // failure instead of staying blocked.
            Pair result = new Pair<Boolean, CompressResult>(Boolean.FALSE,
                    new CompressResult(VideoConstants.StatusCode.CODE_CREATE_FAILED, "create task failed"));
            results[0] = result;
            latch.countDown();
        }
    }
}
