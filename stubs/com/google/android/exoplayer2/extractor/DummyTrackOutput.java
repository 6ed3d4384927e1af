// Stand-in for com.google.android.exoplayer2.extractor.DummyTrackOutput (ExoPlayer 2.11 core): discards samples.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class DummyTrackOutput implements TrackOutput {
    @Override
    public void format(Format format) {
    }

    @Override
    public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        int bytesSkipped = input.skip(length);
        if (bytesSkipped == C.RESULT_END_OF_INPUT) {
            if (allowEndOfInput) {
                return C.RESULT_END_OF_INPUT;
            }
            throw new java.io.EOFException();
        }
        return bytesSkipped;
    }

    @Override
    public void sampleData(ParsableByteArray data, int length) {
        data.skipBytes(length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
    }
}
