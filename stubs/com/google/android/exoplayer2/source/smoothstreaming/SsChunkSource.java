// Stand-in for com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource (ExoPlayer 2.11 smoothstreaming).
package com.google.android.exoplayer2.source.smoothstreaming;

public interface SsChunkSource {
    interface Factory {
    }
}
