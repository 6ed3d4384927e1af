// Stand-in for com.google.android.exoplayer2.ExoPlayer (ExoPlayer 2.11 core): a Player that plays a MediaSource.
package com.google.android.exoplayer2;

import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    Looper getPlaybackLooper();

    void retry();

    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);

    void setForegroundMode(boolean foregroundMode);
}
