// Stand-in for com.google.android.exoplayer2.decoder.OutputBuffer (ExoPlayer 2.11 core): the output of a decoder.
package com.google.android.exoplayer2.decoder;

public abstract class OutputBuffer extends Buffer {
    public long timeUs;
    public int skippedOutputBufferCount;

    public abstract void release();
}
