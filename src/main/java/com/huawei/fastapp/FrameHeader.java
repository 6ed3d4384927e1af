package com.huawei.fastapp;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;

/**
 * Header of one Ogg page: "OggS", version 0, header type flags, granule position, stream serial,
 * page sequence, checksum and the segment (lacing) table whose sum is the body size. readHeader
 * peeks it from the input without moving the read position.
 */
public class FrameHeader {
    public static final int EMPTY_PAGE_HEADER_SIZE = 27;

    public static final int MAX_SEGMENT_COUNT = 255;

    private static final int CAPTURE_PATTERN = 0x4f676753; // "OggS"

    public int revision;

    /** Header type flags (1 continued packet, 2 first page, 4 last page). */
    public int headerType;

    /** The same flags, under the name SeekingFrameExtractor reads. */
    public int flags;

    public long granulePosition;

    public long streamSerialNumber;

    public long pageSequenceNumber;

    public long pageChecksum;

    public int pageSegmentCount;

    public int headerSize;

    public int bodySize;

    /** Body size of the page: the sum of its lacing values. */
    public int payloadSize;

    public final int[] laces = new int[MAX_SEGMENT_COUNT];

    private final byte[] scratch = new byte[MAX_SEGMENT_COUNT];

    /**
     * Peeks the page header at the input's position. Returns false when quiet and the input holds no
     * valid header (end of input or no "OggS"); otherwise those cases throw.
     */
    public boolean readHeader(ExtractorInput input, boolean quiet) throws IOException, InterruptedException {
        reset();
        long length = input.getLength();
        if (length != -1 && length - input.getPeekPosition() < EMPTY_PAGE_HEADER_SIZE) {
            if (quiet) {
                return false;
            }
            throw new EOFException();
        }
        if (!input.peekFully(scratch, 0, EMPTY_PAGE_HEADER_SIZE, true)) {
            if (quiet) {
                return false;
            }
            throw new EOFException();
        }
        if (readUnsignedInt(0, false) != CAPTURE_PATTERN) {
            if (quiet) {
                return false;
            }
            throw new ParserException("expected OggS capture pattern at begin of page");
        }
        revision = scratch[4] & 0xff;
        if (revision != 0) {
            if (quiet) {
                return false;
            }
            throw new ParserException("unsupported bit stream revision");
        }
        headerType = scratch[5] & 0xff;
        flags = headerType;
        granulePosition = readUnsignedInt(6, true) | (readUnsignedInt(10, true) << 32);
        streamSerialNumber = readUnsignedInt(14, true);
        pageSequenceNumber = readUnsignedInt(18, true);
        pageChecksum = readUnsignedInt(22, true);
        pageSegmentCount = scratch[26] & 0xff;
        headerSize = EMPTY_PAGE_HEADER_SIZE + pageSegmentCount;

        input.peekFully(scratch, 0, pageSegmentCount);
        for (int i = 0; i < pageSegmentCount; i++) {
            laces[i] = scratch[i] & 0xff;
            bodySize += laces[i];
        }
        payloadSize = bodySize;
        return true;
    }

    public void reset() {
        revision = 0;
        headerType = 0;
        flags = 0;
        granulePosition = 0;
        streamSerialNumber = 0;
        pageSequenceNumber = 0;
        pageChecksum = 0;
        pageSegmentCount = 0;
        headerSize = 0;
        bodySize = 0;
        payloadSize = 0;
    }

    private long readUnsignedInt(int offset, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = littleEndian ? 8 * i : 8 * (3 - i);
            value |= (long) (scratch[offset + i] & 0xff) << shift;
        }
        return value;
    }

}
