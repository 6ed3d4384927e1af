// Stand-in for TrackOutput of ExoPlayer (com.google.android.exoplayer2), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

public interface TrackOutput {
    public static class CryptoData {
    }

    default void format(Format format) {
    }

    default void sampleData(ParsableByteArray data, int length) {
    }

    default int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) {
        return 0;
    }

    default void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
    }

}
