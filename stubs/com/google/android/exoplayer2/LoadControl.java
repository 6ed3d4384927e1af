// Stand-in for com.google.android.exoplayer2.LoadControl (ExoPlayer 2.11 core): controls buffering.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.Allocator;

public interface LoadControl {
    Allocator getAllocator();

    boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed);
}
