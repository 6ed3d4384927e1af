package com.huawei.fastapp;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Sniffs from one of the supported audio container formats and outputs audio from the contained
 * track.
 */
public class AudioTypeSniffingExtractor implements Extractor {

    /** Factory for {@link Extractor} instances that uses {@link AudioTypeSniffingExtractor}. */
    public static final ExtractorsFactory FACTORY =
            () -> new Extractor[] {new AudioTypeSniffingExtractor()};

    private static final int SNIFF_BYTES = 8;

    private ExtractorOutput output;
    private SeekingFrameExtractor reader;
    private boolean initialized;

    /**
     * Identifies the bitstream based on the first {@value #SNIFF_BYTES} bytes and selects a reader
     * for the sniffed format.
     *
     * @param input The input stream.
     * @return Whether a reader for the sniffed format was selected.
     * @throws IOException Thrown if there is an error reading from the stream.
     * @throws InterruptedException Thrown if the thread is interrupted.
     */
    private boolean sniffType(ExtractorInput input)
            throws IOException, InterruptedException {
        // Sniffing fails unless a header can be read and its flags have bit 0x02 set.
        FrameHeader header = new FrameHeader();
        if (!header.readHeader(input, true) || (header.flags & 0x02) != 0x02) {
            return false;
        }
        // Reads at most 8 bytes, or fewer when the payload is shorter. For example, a 5-byte
        // payload gives a 5-byte buffer.
        int bytesToRead = Math.min(header.payloadSize, SNIFF_BYTES);
        ParsableByteArray buffer = new ParsableByteArray(bytesToRead);
        input.peekFully(buffer.data, 0, bytesToRead);

        // Checks run in this order and the first match wins. Each check is handed the buffer
        // through rewind so that it starts from offset 0.
        if (OggReader.canRead(rewind(buffer))) {
            reader = new OggReader();
        } else if (VorbisReader.canRead(rewind(buffer))) {
            reader = new VorbisReader();
        } else if (WavReader.canRead(rewind(buffer))) {
            reader = new WavReader();
        } else {
            // When no format matches, reader keeps whatever value it had before.
            return false;
        }
        return true;
    }

    private static ParsableByteArray rewind(ParsableByteArray buffer) {
        buffer.setPosition(0);
        return buffer;
    }

    // Extractor implementation.

    @Override
    public boolean sniff(ExtractorInput input)
            throws IOException, InterruptedException {
        // A malformed header here means "not this format", while read() lets the same exception
        // propagate.
        try {
            return sniffType(input);
        } catch (ParserException e) {
            return false;
        }
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException, InterruptedException {
        // If this instance never sniffed successfully, read() sniffs now and throws instead of
        // returning false.
        if (reader == null) {
            if (!sniffType(input)) {
                throw new ParserException("Failed to determine bitstream type");
            }
            input.resetPeekPosition();
        }
        if (!initialized) {
            // Runs once. It declares a single audio track with id 0 and ends the tracks before the
            // reader gets the output.
            TrackOutput trackOutput = output.track(0, C.TRACK_TYPE_AUDIO);
            output.endTracks();
            reader.init(output, trackOutput);
            initialized = true;
        }
        return reader.processInput(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        // Before a format is chosen there is nothing to forward the seek to.
        if (reader != null) {
            reader.seek(position, timeUs);
        }
    }

    @Override
    public void release() {
        // Do nothing.
    }
}
