package com.huawei.fastapp;

import android.util.Pair;

import com.huawei.fastapp.api.module.video.model.VideoSpec;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Compresses one video for VideoCompressTask and reports through its CompressCallback. No transcoder exists in
 * the app yet, so a started compression ends at once with a failure (code 300, as the task's own start failure),
 * which lets the waiting task finish and the page's fail callback run.
 */
public class VideoCompressor {
    private static final String TAG = "VideoCompressor";

    private static final int ERROR_CODE = 300;

    /**
     * Progress (0..100), errors and the final result of a compression.
     */
    public interface CompressCallback {
        void onComplete(Pair<Boolean, CompressError> result);

        void onProgress(float progress);

        void onError(CompressError error);
    }

    private final VideoSpec params;

    private volatile boolean stopped;

    public VideoCompressor(VideoSpec params) {
        this.params = params;
    }

    public void startCompress(CompressCallback callback) {
        if (callback == null) {
            return;
        }
        if (stopped) {
            callback.onComplete(new Pair<>(false, new CompressError(ERROR_CODE, "compress stopped")));
            return;
        }
        FastLogUtils.w(TAG, "no video transcoder, compress refused: " + (params == null ? null : params.getInputPath()));
        callback.onComplete(new Pair<>(false, new CompressError(ERROR_CODE, "video compress not supported")));
    }

    public void stopCompress() {
        stopped = true;
    }

}
