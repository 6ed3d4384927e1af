package com.huawei.fastapp;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * {@link ExtractorOutput} that wraps an {@link Extractor} and binds every track it reports to a
 * {@link TrackOutput} from a {@link TrackOutputProvider} once {@link #init(TrackOutputProvider,
 * long, long)} is called.
 */
public final class HlsTsExtractorOutput implements ExtractorOutput {

    /**
     * Provides the {@link TrackOutput} that a reported track is bound to.
     */
    public interface TrackOutputProvider {

        /**
         * Returns the {@link TrackOutput} for a track.
         *
         * @param id The track id.
         * @param type The track type.
         * @return The {@link TrackOutput} for the given track id and type.
         */
        TrackOutput track(int id, int type);
    }

    /**
     * Guards extractor.init so it runs only on the first init call. Later calls seek instead.
     */
    private boolean initialized;
    @Nullable private TrackOutputProvider trackOutputProvider;
    private long timeUs;
    private SeekMap seekMap;
    @Nullable private Format[] formats;

    private final SparseArray<BindingTrackOutput> trackOutputs;
    public final Extractor extractor;
    private final int trackIdOffset;
    private final Format manifestFormat;

    /**
     * Creates a new output wrapping the given extractor.
     *
     * @param extractor The underlying {@link Extractor} to extract samples.
     * @param trackIdOffset The track type whose format is combined with the manifest format.
     * @param manifestFormat The manifest format, combined with the format reported for tracks of
     *     the type {@code trackIdOffset}.
     */
    public HlsTsExtractorOutput(Extractor extractor, int trackIdOffset, Format manifestFormat) {
        this.extractor = extractor;
        this.trackIdOffset = trackIdOffset;
        this.manifestFormat = manifestFormat;
        trackOutputs = new SparseArray<>();
    }

    @Override
    public TrackOutput track(int id, int type) {
        BindingTrackOutput trackOutput = trackOutputs.get(id);
        // One binding output is created per track id. Later calls with the same id return that
        // same instance.
        if (trackOutput == null) {
            com.google.android.exoplayer2.util.Assertions.checkState(formats == null);
            trackOutput =
                    new BindingTrackOutput(id, type, type == trackIdOffset ? manifestFormat : null);
            // A track reported after init is bound at once to the current provider and drop time.
            trackOutput.configure(trackOutputProvider, timeUs);
            trackOutputs.put(id, trackOutput);
        }
        return trackOutput;
    }

    /**
     * Returns the formats of the reported tracks, or null until all tracks have been reported.
     */
    public Format[] getFormats() {
        return formats;
    }

    /**
     * Returns the {@link SeekMap} reported by the underlying extractor.
     */
    public SeekMap getSeekMap() {
        return seekMap;
    }

    /**
     * Initializes the underlying extractor on the first call and seeks it on later calls, then
     * binds the tracks to the given provider.
     *
     * @param trackOutputProvider The provider of the {@link TrackOutput}s.
     * @param startPositionUs A start position in microseconds.
     * @param timeUs The time from which samples are dropped.
     */
    public void init(
            @Nullable TrackOutputProvider trackOutputProvider, long startPositionUs, long timeUs) {
        // These are stored before extractor.init so that track() calls made from then on bind to
        // this provider and time.
        this.trackOutputProvider = trackOutputProvider;
        this.timeUs = timeUs;
        if (!initialized) {
            extractor.init(this);
            // On the first call the extractor seeks only when a start position is set.
            if (startPositionUs != C.TIME_UNSET) {
                extractor.seek(/* position= */ 0, startPositionUs);
            }
            initialized = true;
        } else {
            // Later calls always seek, and an unset start position is treated as 0.
            extractor.seek(
                    /* position= */ 0, startPositionUs == C.TIME_UNSET ? 0 : startPositionUs);
            // Existing tracks are rebound to the new provider. Tracks reported later get it in
            // track().
            for (int i = 0; i < trackOutputs.size(); i++) {
                trackOutputs.valueAt(i).configure(trackOutputProvider, timeUs);
            }
        }
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    @Override
    public void endTracks() {
        // The order follows the SparseArray, which is ascending track id. A track that has not
        // reported a format yet leaves a null entry.
        Format[] formats = new Format[trackOutputs.size()];
        for (int i = 0; i < trackOutputs.size(); i++) {
            formats[i] = trackOutputs.valueAt(i).format;
        }
        this.formats = formats;
    }

    /**
     * Forwards everything to a delegate. The delegate is the provider's output, or a dummy that
     * discards data when no provider is set or the drop time has been reached.
     */
    private static final class BindingTrackOutput implements TrackOutput {

        private final int id;
        private final int type;
        @Nullable private final Format outputFormat;

        public Format format;
        private TrackOutput delegate;
        private long startTimeUs;
        private final DummyTrackOutput defaultOutput;

        public BindingTrackOutput(int id, int type, @Nullable Format outputFormat) {
            this.id = id;
            this.type = type;
            this.outputFormat = outputFormat;
            defaultOutput = new DummyTrackOutput();
        }

        @Override
        public void sampleData(ParsableByteArray data, int length) {
            delegate.sampleData(data, length);
        }

        @Override
        public void format(Format format) {
            // When a manifest format was given, it is applied to the reported format before that
            // format is stored and forwarded.
            Format outputFormat = this.outputFormat;
            if (outputFormat != null) {
                format = format.copyWithManifestFormatInfo(outputFormat);
            }
            // The stored format is replayed to each new delegate in configure.
            this.format = format;
            delegate.format(format);
        }

        @Override
        public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput)
                throws IOException, InterruptedException {
            return delegate.sampleData(input, length, allowEndOfInput);
        }

        @Override
        public void sampleMetadata(
                long timeUs,
                int flags,
                int size,
                int offset,
                @Nullable TrackOutput.CryptoData cryptoData) {
            long startTimeUs = this.startTimeUs;
            // The switch lasts until the next configure. For example, with startTimeUs 5000000, a
            // sample at 5000000 already goes to the dummy.
            if (startTimeUs != C.TIME_UNSET && timeUs >= startTimeUs) {
                // Samples from this time on go to the default output.
                delegate = defaultOutput;
            }
            delegate.sampleMetadata(timeUs, flags, size, offset, cryptoData);
        }

        /**
         * A null provider sends everything to the dummy and leaves startTimeUs unchanged.
         * Otherwise the last known format is resent so the new delegate has it before any samples.
         */
        public void configure(
                @Nullable TrackOutputProvider trackOutputProvider, long startTimeUs) {
            if (trackOutputProvider == null) {
                delegate = defaultOutput;
                return;
            }
            this.startTimeUs = startTimeUs;
            delegate = trackOutputProvider.track(id, type);
            if (format != null) {
                delegate.format(format);
            }
        }
    }
}
