// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.video.VideoAnalyzeResult, the
// results of one video analysis by analysis type (1 semantic segments, 2 shot types, 3 camera movement).
package com.huawei.hiai.vision.visionkit.video;

import android.util.SparseArray;

import java.util.Optional;

public class VideoAnalyzeResult {
    private final SparseArray<Object> results;

    public VideoAnalyzeResult() {
        this(new SparseArray<>());
    }

    public VideoAnalyzeResult(SparseArray<Object> results) {
        this.results = results == null ? new SparseArray<>() : results;
    }

    public Optional<Object> getSingleResult(int detectType) {
        return Optional.ofNullable(results.get(detectType));
    }
}
