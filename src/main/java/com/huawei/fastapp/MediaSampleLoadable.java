/*
 * Loads one whole resource from a DataSource as a single media sample and writes it to track 0 of
 * the chunk output with a fixed format. load can be called again after a failure and resumes from
 * bytesLoaded, which keeps counting across calls. isLoadCompleted turns true only after the source
 * has been read to its end and closed, and cancelLoad does nothing.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class MediaSampleLoadable extends MediaChunkBase {

    private final int trackType;

    private final Format sampleFormat;

    private long bytesLoaded;

    private boolean loadCompleted;

    public MediaSampleLoadable(com.google.android.exoplayer2.upstream.DataSource dataSource,
                                 DataSpec dataSpec, Format trackFormat, int trackSelectionReason,
                                 Object trackSelectionData, long startTimeUs, long endTimeUs, long chunkIndex,
                               int sampleTrackType, Format sampleTrackFormat) {
        super(dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs,
                -9223372036854775807L, -9223372036854775807L, chunkIndex);
        this.trackType = sampleTrackType;
        this.sampleFormat = sampleTrackFormat;
    }

    @Override
    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    @Override
    public void load() throws IOException, InterruptedException {
        // subrange skips the bytes already written by an earlier attempt, so a retry continues
        // instead of writing them twice.
        DataSpec loadDataSpec = dataSpec.subrange(bytesLoaded);
        try {
            long length = dataSource.open(loadDataSpec);

            // open reports the remaining length, or -1 when unknown. Adding bytesLoaded turns it
            // into an absolute end that matches the input's start position, e.g. 1000 loaded plus
            // 500 remaining gives 1500.
            if (length != -1) {
                length += bytesLoaded;
            }
            DefaultExtractorInput input = new DefaultExtractorInput(dataSource, bytesLoaded, length);

            BaseMediaChunkOutput output = getSelection();
            output.seekTo(0);
            TrackOutput sampleQueue = output.track(0, trackType);
            sampleQueue.format(sampleFormat);
            int bytesLoadedThisTime = 0;
            // sampleData with allowEndOfInput true returns -1 at the end of input instead of
            // throwing, which ends the loop.
            while (bytesLoadedThisTime != -1) {
                bytesLoadedThisTime =
                        sampleQueue.sampleData(input, Integer.MAX_VALUE, true);
                if (bytesLoadedThisTime != -1) {
                    this.bytesLoaded += bytesLoadedThisTime;
                }
            }
            // All bytes from every attempt are committed as one key-frame sample at the chunk
            // start time, with the size narrowed to int.
            sampleQueue.sampleMetadata(chunkStartTimeUs, C.BUFFER_FLAG_KEY_FRAME,
                    (int) bytesLoaded, 0, null);
        } finally {
            Util.closeQuietly(dataSource);
        }
        loadCompleted = true;
    }

    @Override
    public void cancelLoad() {
        // Do nothing
    }
}
