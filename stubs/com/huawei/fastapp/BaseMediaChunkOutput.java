// Stand-in for BaseMediaChunkOutput of ExoPlayer (com.google.android.exoplayer2), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class BaseMediaChunkOutput {
    public void seekTo(int arg0) {
    }

    public TrackOutput track(int arg0, int arg1) {
        return null;
    }

}
