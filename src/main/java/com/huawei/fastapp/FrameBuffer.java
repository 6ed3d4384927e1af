package com.huawei.fastapp;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.Arrays;

/**
 * Assembles Ogg packets from pages: a packet is a run of lacing segments ending with one shorter
 * than 255 bytes, and may continue over the next page. readPacket reads the next whole packet
 * into the payload.
 */
public class FrameBuffer {
    /** Largest body of one page: 255 segments of 255 bytes. */
    private static final int MAX_PAGE_PAYLOAD = 255 * 255;

    private static final int NO_SEGMENT = -1;

    private final FrameHeader pageHeader = new FrameHeader();

    private final ParsableByteArray payload = new ParsableByteArray(new byte[MAX_PAGE_PAYLOAD], 0);

    private int currentSegmentIndex = NO_SEGMENT;

    private int segmentCount;

    private boolean populated;

    public FrameHeader getPageHeader() {
        return pageHeader;
    }

    public ParsableByteArray getPayload() {
        return payload;
    }

    /**
     * Reads the next packet into the payload; false at the end of the input.
     */
    public boolean readPacket(ExtractorInput input) throws IOException, InterruptedException {
        if (populated) {
            populated = false;
            payload.reset();
        }
        while (!populated) {
            if (currentSegmentIndex < 0) {
                // at the start of a page
                if (!pageHeader.readHeader(input, true)) {
                    return false;
                }
                int segmentIndex = 0;
                int bytesToSkip = pageHeader.headerSize;
                if ((pageHeader.headerType & 0x01) == 0x01 && payload.limit() == 0) {
                    // after a seek the page may begin with the rest of a packet from the page before: skip it
                    bytesToSkip += calculatePacketSize(segmentIndex);
                    segmentIndex += segmentCount;
                }
                input.skipFully(bytesToSkip);
                currentSegmentIndex = segmentIndex;
            }
            int size = calculatePacketSize(currentSegmentIndex);
            int segmentIndex = currentSegmentIndex + segmentCount;
            if (size > 0) {
                if (payload.capacity() < payload.limit() + size) {
                    payload.data = Arrays.copyOf(payload.data, payload.limit() + size);
                }
                input.readFully(payload.data, payload.limit(), size);
                payload.setLimit(payload.limit() + size);
                populated = pageHeader.laces[segmentIndex - 1] != 255;
            }
            currentSegmentIndex = segmentIndex == pageHeader.pageSegmentCount ? NO_SEGMENT : segmentIndex;
        }
        return true;
    }

    public void reset() {
        pageHeader.reset();
        payload.reset();
        currentSegmentIndex = NO_SEGMENT;
        populated = false;
    }

    /**
     * Gives back memory a long packet made the payload grow by.
     */
    public void trimPayload() {
        if (payload.data.length == MAX_PAGE_PAYLOAD) {
            return;
        }
        payload.data = Arrays.copyOf(payload.data, Math.max(MAX_PAGE_PAYLOAD, payload.limit()));
    }

    private int calculatePacketSize(int startSegmentIndex) {
        segmentCount = 0;
        int size = 0;
        while (startSegmentIndex + segmentCount < pageHeader.pageSegmentCount) {
            int segmentLength = pageHeader.laces[startSegmentIndex + segmentCount++];
            size += segmentLength;
            if (segmentLength != 255) {
                break;
            }
        }
        return size;
    }

}
