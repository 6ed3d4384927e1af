/*
 * Wraps a zip entry stream so the entry's data is written after an AES header's salt and password
 * verifier. Every write is regrouped into whole 16-byte blocks before it reaches the parent's
 * write, and the remainder waits in a small buffer. finish flushes that remainder, appends the
 * header's authentication code and then lets the parent finish, so it must come after the last
 * write.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

class AesEncryptingOutputStream extends AbstractZipOutputStream<ZipAesHeader> {
    /**
     * Holds 0 to 15 pending bytes between writes, and bufferLength counts them. The else branch
     * only runs when bufferLength + length < 16, so the buffer never fills there.
     */
    private byte[] buffer = new byte[16];
    private int bufferLength = 0;

    public AesEncryptingOutputStream(ZipModel entryStream, ZipParameters parameters, char[] password) throws IOException, ZipException {
        super(entryStream, parameters, password);
    }

    private void writeAuthData(ZipAesHeader writer) throws IOException {
        writeRaw(writer.getSalt());
        writeRaw(writer.getPasswordVerifier());
    }

    @Override
    public void finish() throws IOException {
        if (bufferLength != 0) {
            // A final partial block reaches the parent only here, and it has to go out before the
            // authentication code that follows it.
            super.write(buffer, 0, bufferLength);
            bufferLength = 0;
        }
        writeRaw(getWriter().getAuthCode());
        super.finish();
    }

    @Override
    public void write(int data) throws IOException {
        // A single byte goes through the same buffered path, so it is held until 16 bytes have
        // gathered.
        this.write(new byte[]{(byte) data});
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        this.write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // Data is passed on in whole 16-byte blocks; the remainder stays buffered.
        if (length >= buffer.length - bufferLength) {
            // Worked example: bufferLength 10 and length 40. The first 6 bytes complete the block
            // and 16 bytes are written. That leaves 34 bytes, so endings is 2 and the last 2 bytes
            // go into the buffer. The 32 bytes starting at offset + 6 are then written in one
            // call.
            System.arraycopy(bytes, offset, buffer, bufferLength, buffer.length - bufferLength);
            super.write(buffer, 0, buffer.length);
            int copiedSize = buffer.length - bufferLength;
            length -= copiedSize;
            int endings = 0;
            bufferLength = 0;
            // When the rest is an exact multiple of 16, or nothing is left, nothing is buffered
            // and all of it is written directly.
            if (length != 0 && (endings = (length % buffer.length)) != 0) {
                System.arraycopy(bytes, offset + copiedSize + length - endings, buffer, 0, endings);
                bufferLength = endings;
                length -= endings;
            }
            super.write(bytes, offset + copiedSize, length);
        } else {
            System.arraycopy(bytes, offset, buffer, bufferLength, length);
            bufferLength += length;
        }
    }

    @Override
    protected ZipAesHeader createWriter(OutputStream stream, ZipParameters parameters, char[] password) throws IOException, ZipException {
        // The salt and verifier are written as soon as the writer is built, so they come before
        // any entry data.
        final ZipAesHeader writer = new ZipAesHeader(password, parameters.getAesKeyStrength());
        writeAuthData(writer);
        return writer;
    }
}
