// Stand-in for TrackOutput of ExoPlayer (com.google.android.exoplayer2), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

public interface TrackOutput {
    public static class CryptoData {
    }

    default void format(Format arg0) {
    }

    default void sampleData(ParsableByteArray arg0, int arg1) {
    }

    default int sampleData(ExtractorInput arg0, int arg1, boolean arg2) {
        return 0;
    }

    default void sampleMetadata(long arg0, int arg1, int arg2, int arg3, Object arg4) {
    }

}
