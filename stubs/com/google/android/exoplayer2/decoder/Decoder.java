// Stand-in for com.google.android.exoplayer2.decoder.Decoder (ExoPlayer 2.11 core): a media decoder.
package com.google.android.exoplayer2.decoder;

public interface Decoder<I, O, E extends Exception> {
    String getName();

    I dequeueInputBuffer() throws E;

    void queueInputBuffer(I inputBuffer) throws E;

    O dequeueOutputBuffer() throws E;

    void flush();

    void release();
}
