/*
 * Drives a frame-by-frame audio extractor as a small state machine that subclasses specialise
 * through parseHeader and readTimestamp. processInput first reads packets until parseHeader
 * reports a non-header, sends the track format once and picks a seeker. Each later call reads one
 * packet, emits it as a key-frame sample once the running sample count reaches any seek target,
 * and advances that count by readTimestamp's result. init must run before processInput; seek
 * clears the packet buffer and either restarts or sets a target for the frame loop.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

abstract class SeekingFrameExtractor {

    private static final int STATE_READ_HEADER = 0;
    private static final int STATE_SEEK = 1;
    private static final int STATE_READ_FRAMES = 2;
    /**
     * STATE_ENDED has no case in processInput, so calling it again after the end throws unless
     * seek or reset changes the state first.
     */
    private static final int STATE_ENDED = 3;

    private final FrameBuffer frameBuffer = new FrameBuffer();

    private int state;
    private long startPosition;
    private long timeUs;
    /**
     * -1 means no seek target is pending, so every frame is emitted.
     */
    private long targetTimeUs;

    private ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;
    private boolean formatSent;
    private TrackState trackState;
    private SeekableExtractor seeker;
    private int sampleRate;
    private boolean seekMapSent;
    /**
     * Size of the packet that ended header parsing; while nonzero, readFrames uses that packet
     * still held in frameBuffer instead of reading a new one.
     */
    private long pendingBytes;

    /**
     * Returns -1 if input ends during headers, otherwise 0; the packet that ends the loop is not a
     * header and is kept for readFrames.
     */
    private int setupSeeker(ExtractorInput input) throws IOException, InterruptedException {
        boolean readHeaders = true;
        while (readHeaders) {
            if (!frameBuffer.readPacket(input)) {
                state = STATE_ENDED;
                return -1;
            }

            pendingBytes = input.getPosition() - startPosition;
            readHeaders = parseHeader(frameBuffer.getPayload(), startPosition, trackState);
            if (readHeaders) {
                // Advanced only past packets consumed as headers, so startPosition ends at the
                // first non-header packet, where STATE_SEEK later skips to.
                startPosition = input.getPosition();
            }
        }

        Format trackFormat = trackState.format;
        // parseHeader must have set trackState.format by now; a sampleRate of 0 would make
        // samplesToUs divide by zero.
        sampleRate = trackFormat.sampleRate;
        // Nothing here clears formatSent, so the format goes out once per instance even if headers
        // are read again.
        if (!formatSent) {
            trackOutput.format(trackFormat);
            formatSent = true;
        }

        SeekableExtractor trackSeeker = trackState.seeker;
        // A seeker supplied by parseHeader wins; otherwise an unknown input length gives an
        // unseekable seeker, and a known length gives an OggSeeker built from the first page
        // header.
        if (trackSeeker != null) {
            seeker = trackSeeker;
        } else if (input.getLength() == C.LENGTH_UNSET) {
            seeker = new UnseekableSeeker();
        } else {
            FrameHeader firstHeader = frameBuffer.getPageHeader();
            boolean isVbrCbrFlagSet = (firstHeader.flags & 4) != 0;
            seeker = new OggSeeker(startPosition, input.getLength(), this,
                firstHeader.headerSize + firstHeader.bodySize, firstHeader.granulePosition, isVbrCbrFlagSet);
        }

        // Dropped once format and seeker are taken; a full reset creates a new one.
        trackState = null;
        state = STATE_READ_FRAMES;
        frameBuffer.trimPayload();
        return 0;
    }

    /**
     * One frame-loop step: returns RESULT_SEEK with seekPosition filled, RESULT_CONTINUE after
     * handling one packet, or RESULT_END_OF_INPUT when no packet is left.
     */
    private int readFrames(ExtractorInput input, PositionHolder seekPosition)
        throws IOException, InterruptedException {
        long position = seeker.readPosition(input);
        // readPosition returns a byte position to seek to when 0 or more, -1 to carry on, and
        // below -1 an encoded count recovered as -(value + 2), so -102 resumes at 100.
        if (position >= 0) {
            seekPosition.position = position;
            return Extractor.RESULT_SEEK;
        } else if (position < -1) {
            // a value below -1 carries the time to continue from
            setCurrentTime(-(position + 2));
        }

        // Sent once; seek also checks seekMapSent to decide whether a seek to 0 must re-read
        // headers.
        if (!seekMapSent) {
            SeekMap seekMap = seeker.getSeekMap();
            extractorOutput.seekMap(seekMap);
            seekMapSent = true;
        }

        if (pendingBytes > 0 || frameBuffer.readPacket(input)) {
            pendingBytes = 0;
            ParsableByteArray buffer = frameBuffer.getPayload();
            long sampleSize = readTimestamp(buffer);
            if (sampleSize >= 0) {
                long currentTimeUs = timeUs;
                // Frames are skipped until one whose end reaches the target. With target 1000,
                // count 900 and size 200, 1100 >= 1000, so this frame is emitted and the target
                // cleared; with no target (-1) every frame passes.
                if (currentTimeUs + sampleSize >= targetTimeUs) {
                    // Shadows the field: the count at the frame's start converted to microseconds.
                    long timeUs = samplesToUs(currentTimeUs);
                    trackOutput.sampleData(buffer, buffer.limit());
                    // Each sample is flagged as a key frame, sized to the whole payload, with no
                    // offset and no encryption data.
                    trackOutput.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, buffer.limit(), 0, null);
                    targetTimeUs = -1L;
                }
            }
            // The field counts samples, as samplesToUs above shows, and is added to even for
            // frames that were skipped.
            timeUs += sampleSize;
            return Extractor.RESULT_CONTINUE;
        }

        state = STATE_ENDED;
        return Extractor.RESULT_END_OF_INPUT;
    }

    /**
     * Multiplies before dividing to keep precision: 44100 samples at 44100 Hz gives 1,000,000 us.
     */
    protected long samplesToUs(long samples) {
        return (samples * C.MICROS_PER_SECOND) / sampleRate;
    }

    /**
     * Inverse of samplesToUs, truncating: 500,000 us at 48000 Hz gives 24000 samples.
     */
    protected long usToSamples(long timeUs) {
        return (sampleRate * timeUs) / C.MICROS_PER_SECOND;
    }

    /**
     * Stores both outputs and does a full reset, so the next processInput starts reading headers.
     */
    void init(ExtractorOutput output, TrackOutput trackOutput) {
        this.extractorOutput = output;
        this.trackOutput = trackOutput;
        reset(true);
    }

    /**
     * Takes the same unit that readFrames accumulates from readTimestamp.
     */
    protected void setCurrentTime(long timeUs) {
        this.timeUs = timeUs;
    }

    /**
     * Result is the packet's length added to the running count; a negative result emits nothing.
     */
    protected abstract long readTimestamp(ParsableByteArray data);

    /**
     * One step per call, chosen by state; STATE_SEEK skips the header bytes so reading resumes at
     * the first frame packet without parsing headers again.
     */
    final int processInput(ExtractorInput input, PositionHolder seekPosition)
        throws IOException, InterruptedException {
        switch (state) {
            case STATE_READ_HEADER:
                return setupSeeker(input);
            case STATE_SEEK:
                input.skipFully((int) startPosition);
                state = STATE_READ_FRAMES;
                return Extractor.RESULT_CONTINUE;
            case STATE_READ_FRAMES:
                return readFrames(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Return true while the packet was a header and more should be read, false once a non-header
     * arrives; trackState.format must be filled by then, while trackState.seeker is optional.
     */
    protected abstract boolean parseHeader(ParsableByteArray data, long position, TrackState trackState)
        throws IOException, InterruptedException;

    /**
     * true restarts from header reading at position 0 with fresh track state; false keeps the
     * parsed headers and moves to STATE_SEEK to skip past them. Both clear any seek target and the
     * running count.
     */
    protected void reset(boolean resetSeeker) {
        if (resetSeeker) {
            trackState = new TrackState();
            startPosition = 0;
            state = STATE_READ_HEADER;
        } else {
            state = STATE_SEEK;
        }

        targetTimeUs = -1L;
        timeUs = 0;
    }

    /**
     * A seek to 0 re-reads headers only if the seek map was never sent, and otherwise just skips
     * them. Other positions, once headers are done, take a target from the seeker and stay in
     * frame reading; during header reading they only clear the buffer.
     */
    final void seek(long position, long timeUs) {
        frameBuffer.reset();
        if (position == 0) {
            reset(!seekMapSent);
        } else if (state != STATE_READ_HEADER) {
            targetTimeUs = seeker.getPositionForTime(timeUs);
            state = STATE_READ_FRAMES;
        }
    }

    /**
     * Filled in by parseHeader during header reading.
     */
    static class TrackState {

        Format format;
        SeekableExtractor seeker;

    }

    /**
     * Used when the input length is unknown: never asks for a seek (-1), reports an unseekable map
     * with unknown duration, and maps every time to target 0, so after a seek the next frame is
     * emitted.
     */
    private static final class UnseekableSeeker implements SeekableExtractor {

        @Override
        public long readPosition(ExtractorInput input) {
            return -1;
        }

        @Override
        public SeekMap getSeekMap() {
            return new SeekMap.Unseekable(C.TIME_UNSET);
        }

        @Override
        public long getPositionForTime(long timeUs) {
            return 0;
        }

    }
}
