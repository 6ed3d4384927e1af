package com.huawei.fastapp;

import android.util.Pair;

public class VideoCompressor {
    public static class CompressCallback {
    }

    public VideoCompressor(ResourceInfo arg0) {
    }

    public void onComplete(Pair<Boolean, CompressError> arg0) {
    }

    public void onError(CompressError arg0) {
    }

    public void onProgress(float arg0) {
    }

    public void startCompress(VideoCompressTask.CompressRunnable.TaskCompressCallback arg0) {
    }

    public void stopCompress() {
    }

}
