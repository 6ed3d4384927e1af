// Stand-in for com.google.android.exoplayer2.extractor.PositionHolder (ExoPlayer 2.11 core).
package com.google.android.exoplayer2.extractor;

public final class PositionHolder {
    public long position;
}
