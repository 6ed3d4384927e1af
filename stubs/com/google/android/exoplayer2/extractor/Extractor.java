// Stand-in for com.google.android.exoplayer2.extractor.Extractor (ExoPlayer 2.11 core): reads media samples out of a
// container.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface Extractor {
    int RESULT_CONTINUE = 0;
    int RESULT_SEEK = 1;
    int RESULT_END_OF_INPUT = com.google.android.exoplayer2.C.RESULT_END_OF_INPUT;

    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

    void init(ExtractorOutput output);

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;

    void seek(long position, long timeUs);

    void release();
}
