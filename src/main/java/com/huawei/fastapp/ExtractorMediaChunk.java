/*
 * A media chunk that reads its data source through an extractor until the extractor stops or the
 * load is cancelled. A later load resumes from the byte where the previous one stopped. On the
 * first load it seeks the chunk's output to the time offset and initializes the shared extractor
 * output with the chunk's start and end shifted by that offset. cancelLoad may be called from
 * another thread; the volatile flag ends the read loop between reads.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public class ExtractorMediaChunk extends MediaChunkBase {

    /**
     * Position holder passed to each read and never read back; the load asserts that the extractor
     * never returns the seek result.
     */
    private static final PositionHolder DUMMY_OUTPUT = new PositionHolder();

    private final int sampleCount;
    private final long timeOffset;

    private final HlsTsExtractorOutput extractorOutput;

    private volatile boolean canceled;
    private boolean loadCompleted;
    private long nextLoadPosition;

    public ExtractorMediaChunk(com.google.android.exoplayer2.upstream.DataSource dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason,
        Object trackSelectionData, long startTimeUs, long endTimeUs, long chunkIndex, long clippedStartTimeUs,
        long clippedEndTimeUs, int sampleCount, long timeOffsetUs, HlsTsExtractorOutput extractorOutput) {
        super(dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs,
            clippedStartTimeUs, clippedEndTimeUs, chunkIndex);
        this.sampleCount = sampleCount;
        this.timeOffset = timeOffsetUs;
        this.extractorOutput = extractorOutput;
    }

    @Override
    public final void load() throws IOException, InterruptedException {
        // Resumes from nextLoadPosition, which is 0 on the first load and the number of bytes
        // consumed so far after an interrupted one.
        DataSpec loadDataSpec = dataSpec.subrange(nextLoadPosition);
        try {
            ExtractorInput input = new DefaultExtractorInput(dataSource, loadDataSpec.absoluteStreamPosition,
                dataSource.open(loadDataSpec));

            // Output setup happens only when starting from byte 0, so a resumed load keeps the
            // state the extractor already has.
            if (nextLoadPosition == 0) {
                // Configure the output and set it as the target for the extractor wrapper.
                MediaChunkOutput output = getSelection();
                output.seekTo(timeOffset);
                // The unset time value (Long.MIN_VALUE) passes through unchanged; other times are
                // shifted into the output's timeline, e.g. startUs 10,000,000 with offset
                // 2,000,000 gives 8,000,000.
                extractorOutput.init(output,
                    startUs == -9223372036854775807L ? -9223372036854775807L : startUs - timeOffset,
                    endUs == -9223372036854775807L ? -9223372036854775807L : endUs - timeOffset);
            }

            try {
                Extractor extractor = extractorOutput.extractor;
                int result = 0;
                // A read result of 0 means continue; any other result, such as end of input (-1),
                // ends the loop, and so does cancellation.
                while (result == 0 && !canceled) {
                    result = extractor.read(input, DUMMY_OUTPUT);
                }
                com.google.android.exoplayer2.util.Assertions.checkState(result != 1);
            } finally {
                // Recorded in finally, so a cancellation or IOException still saves progress for
                // the next load call.
                nextLoadPosition = input.getPosition() - dataSpec.absoluteStreamPosition;
            }
        } finally {
            com.google.android.exoplayer2.util.Util.closeQuietly(dataSource);
        }
        // Also reached when the loop stopped because of cancellation, as long as no exception was
        // thrown.
        loadCompleted = true;
    }

    @Override
    public final void cancelLoad() {
        canceled = true;
    }

    @Override
    public long getEndTimeUs() {
        // Computed as chunkIndex plus sampleCount, e.g. 5 + 30 = 35; the chunk's time fields are
        // not used.
        return chunkIndex + sampleCount;
    }

    @Override
    public boolean isLoadCompleted() {
        return loadCompleted;
    }
}
