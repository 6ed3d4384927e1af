/*
 * Wraps a stream, caps how many bytes the read methods may deliver and counts what they have
 * delivered; a limit of -1 turns the cap off. Single-byte and whole-array reads both go through
 * the three-argument read, which trims each request to the bytes left. readFully reads straight
 * from the underlying stream, outside the cap and the counter, and retries a bounded number of
 * times before failing.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;

class LimitedInputStream extends InputStream {
    private static final int MAX_READ_ATTEMPTS = 15;

    // -1 means no limit
    private long limit;

    private InputStream in;
    private long bytesRead = 0;
    private byte[] singleByte = new byte[1];

    public LimitedInputStream(InputStream in, long limit) {
        this.in = in;
        this.limit = limit;
    }

    /**
     * Keeps reading into the tail of the buffer until it is full, the stream reports end with -1,
     * or 15 attempts have passed, counting ones that returned 0; returns the position reached.
     */
    private int fillBuffer(byte[] buffer, int position) throws IOException {
        int remaining = buffer.length - position;
        int count = 0;

        // try multiple times
        int attempts = 0;
        while (position < buffer.length && count != -1
                && attempts < MAX_READ_ATTEMPTS) {
            count = this.in.read(buffer, position, remaining);
            if (count > 0) {
                // update counters
                position += count;
                remaining -= count;
            }
            attempts++;
        }
        return position;
    }

    @Override
    public void close() throws IOException {
        this.in.close();
    }

    @Override
    public int read() throws IOException {
        if (read(singleByte) == -1) return -1;
        // The mask returns byte 0xFF as 255 rather than -1, which callers would read as end of
        // stream.
        return singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (limit != -1 && bytesRead >= limit) {
            return -1;
        }

        // Example: limit 100, bytesRead 90, len 50 gives a 10-byte request; the int cast holds
        // because the value is below len.
        if (limit != -1 && len > limit - bytesRead) {
            len = (int) (limit - bytesRead);
        }

        int count = in.read(b, off, len);
        if (count > 0) {
            this.bytesRead += count;
        }
        return count;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public int readFully(byte[] buffer) throws IOException {
        int readBytes = in.read(buffer);
        if (readBytes == buffer.length) {
            return readBytes;
        }
        // A first read of -1 counts as nothing read, so filling restarts at offset 0.
        int result = fillBuffer(buffer, Math.max(readBytes, 0));
        if (result != buffer.length) {
            throw new IOException("Cannot read fully into byte buffer");
        } else {
            return result;
        }
    }
}
