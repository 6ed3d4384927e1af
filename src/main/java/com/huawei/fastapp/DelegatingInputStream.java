package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Input stream that delegates reading and closing to a zip entry source.
 */
abstract class DelegatingInputStream extends InputStream {
    /**
     * All reads, init and close go to this one source.
     */
    private AbstractZipEntryStream source;
    //Buffer for single-byte reads, reduce the creation of buffer
    protected byte[] singleByte = new byte[1];

    //Set the input source
    public DelegatingInputStream(AbstractZipEntryStream source) {
        this.source = source;
    }

    //Set the data stream of the input
    public void setStream(InputStream is) throws IOException {
        source.init(is);
    }

    //Used to return data to the original data stream
    public void unread(PushbackInputStream pbs) throws IOException {
        //Do nothing by default
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    //Take the decompressed data buffer
    protected byte[] takeBytes() {
        return source.getInflateBuffer();
    }

    @Override
    public int read() throws IOException {
        int read = read(singleByte);
        if (read == -1) {
            return -1;
        } else {
            // The mask maps a byte to 0..255. For example, byte 0xFF becomes 255 instead of -1,
            // which would mean end of stream.
            return singleByte[0] & 0xFF;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Routed through the three-argument read, so a subclass only needs to override that one.
        return read(b, 0, b.length);
    }

    //Read up to len bytes from the source into b starting at off
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }
}
