// Stand-in for com.google.android.exoplayer2.extractor.ExtractorsFactory (ExoPlayer 2.11 core).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
