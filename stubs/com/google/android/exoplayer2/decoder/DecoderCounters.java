// Stand-in for com.google.android.exoplayer2.decoder.DecoderCounters (ExoPlayer 2.11 core): decoder statistics.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    public int decoderInitCount;
    public int decoderReleaseCount;
    public int inputBufferCount;
    public int skippedInputBufferCount;
    public int renderedOutputBufferCount;
    public int skippedOutputBufferCount;
    public int droppedBufferCount;
    public int maxConsecutiveDroppedBufferCount;
    public int droppedToKeyframeCount;

    public synchronized void ensureUpdated() {
    }

    public void merge(DecoderCounters other) {
        decoderInitCount += other.decoderInitCount;
        decoderReleaseCount += other.decoderReleaseCount;
        inputBufferCount += other.inputBufferCount;
        skippedInputBufferCount += other.skippedInputBufferCount;
        renderedOutputBufferCount += other.renderedOutputBufferCount;
        skippedOutputBufferCount += other.skippedOutputBufferCount;
        droppedBufferCount += other.droppedBufferCount;
        maxConsecutiveDroppedBufferCount = Math.max(maxConsecutiveDroppedBufferCount,
                other.maxConsecutiveDroppedBufferCount);
        droppedToKeyframeCount += other.droppedToKeyframeCount;
    }
}
