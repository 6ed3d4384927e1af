package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

/**
 * This class supports the writing of ZIP entry data.
 */
abstract class AbstractZipOutputStream<T extends ZipByteSource> extends OutputStream {

    private ZipModel baseStream;
    private T writer;

    public AbstractZipOutputStream(ZipModel stream, ZipParameters parameters, char[] password)
            throws IOException, ZipException {
        baseStream = stream;
        // createWriter runs inside this constructor, before any subclass field is set, so
        // overrides may use only their arguments.
        writer = createWriter(baseStream, parameters, password);
    }

    /**
     * Closes the underlying stream.
     *
     * @exception IOException if an I/O error has occurred
     */
    @Override
    public void close() throws IOException {
        // Closes only the base stream; the writer is not closed here.
        baseStream.close();
    }

    /**
     * Closes the current entry of the underlying stream.
     *
     * @exception IOException if an I/O error has occurred
     */
    public void finish() throws IOException {
        baseStream.closeEntry();
    }

    protected abstract T createWriter(OutputStream stream, ZipParameters parameters, char[] password)
            throws IOException, ZipException;

    protected T getWriter() {
        return writer;
    }

    /**
     * This method returns the number of total bytes written
     * @return the number of total bytes written to the stream
     */
    public long getBytesWritten() {
        // Counted by the base stream, so bytes from every write method are included.
        return baseStream.getNumberOfBytesWritten();
    }

    /**
     * Write a single byte directly to the underlying stream.
     *
     * @exception IOException if an I/O error has occurred
     */
    @Override
    public void write(int b) throws IOException {
        baseStream.write(b);
    }

    /**
     * Write all bytes directly to the underlying stream.
     *
     * @exception IOException if an I/O error has occurred
     */
    @Override
    public void write(byte[] b) throws IOException {
        baseStream.write(b);
    }

    /**
     * Pass part of the byte array through the {@link ZipByteSource},
     * then write it to the underlying stream.
     *
     * @exception IOException if an I/O error has occurred
     */
    @Override
    public void write(byte[] b, int offset, int len) throws IOException {
        // Only this overload feeds bytes to the writer, and it does so before they are written.
        // write(int), write(byte[]) and writeRaw go straight to the base stream.
        writer.read(b, offset, len);
        baseStream.write(b, offset, len);
    }

    /**
     * This method writes a raw bytes.
     *
     * @exception IOException if an I/O error has occurred
     */
    public void writeRaw(byte[] bytes) throws IOException {
        baseStream.write(bytes);
    }
}
