// Stand-in for com.google.android.exoplayer2.source.dash.DashChunkSource (ExoPlayer 2.11 dash): provides DASH chunks.
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {
    interface Factory {
    }
}
