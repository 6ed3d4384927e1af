/*
 * Provides an InputStream over one zip entry's data, read through a LimitedInputStream. Each chunk
 * read is handed to a reader object of type T that a subclass builds in createDecrypter. When the
 * entry's effective compression method is DEFLATE, it also copies each read into a 4096-byte
 * buffer that subclasses can fetch. readRaw lets subclasses read bytes that skip both the buffer
 * copy and readChunk.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;

// 作为ZipModel内的一个ZipEntry用于读取该entry的实体数据
abstract class AbstractZipEntryStream<T extends ZipDataReader> extends InputStream {
    private LimitedInputStream reader;
    private T decrypter;
    private LocalFileHeader fileHeader;
    private byte[] inflateBuffer;
    private byte[] singleByteBuffer = new byte[1]; //单字节缓冲区

    /**
     * createDecrypter runs before this.fileHeader is assigned, so an override must use its header
     * argument; getFileHeader() still returns null during that call.
     */
    public AbstractZipEntryStream(LimitedInputStream reader, LocalFileHeader fileHeader, char[] password) throws IOException, ZipException {
        this.reader = reader;
        this.decrypter = this.createDecrypter(fileHeader, password);
        this.fileHeader = fileHeader;
        //获取压缩方式，基于deflate压缩时初始化缓存。
        if (getCompressionMethod(fileHeader) == CompressionMethod.DEFLATE) {
            // The buffer is only allocated for DEFLATE; for any other method it stays null and
            // copyToInflateBuffer does nothing.
            this.inflateBuffer = new byte[4096];
        }
    }

    private void copyToInflateBuffer(byte[] b, int count) {
        if (this.inflateBuffer != null) {
            System.arraycopy(b, 0, this.inflateBuffer, 0, count);
        }
    }

    //获取压缩方式
    private CompressionMethod getCompressionMethod(LocalFileHeader localFileHeader) throws ZipException {
        // For AES_INTERNAL_ONLY the real method is taken from the AES extra data record, and a
        // missing record is reported as a ZipException that aborts construction.
        if (localFileHeader.getCompressionMethod() != CompressionMethod.AES_INTERNAL_ONLY) {
            return localFileHeader.getCompressionMethod();
        } else if (localFileHeader.getAesExtraDataRecord() == null) {
            throw new ZipException("AesExtraDataRecord not present in localheader for aes encrypted data");
        } else {
            return localFileHeader.getAesExtraDataRecord().getCompressionMethod();
        }
    }

    /**
     * Empty hook; the base class does nothing with the stream.
     */
    protected void init(InputStream inputStream) throws IOException {
    }

    //关闭导入流。
    @Override
    public void close() throws IOException {
        this.reader.close();
    }

    //读区数据0-255
    @Override
    public int read() throws IOException {
        // Masking with 255 turns a byte of -1 into 255, so only a real end of stream returns -1.
        return this.read(this.singleByteBuffer) == -1 ? -1 : this.singleByteBuffer[0] & 255;
    }

    //读区byte[] 字节的b数据, 读取区间外  开始为0 ，结束为 b.length。
    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        //从reader读取数据到b中，返回读取长度。
        int readLen = PasswordCharsetUtils.readFully(this.reader, b, off, len);
        // Reads of 0 or -1 skip the copy and readChunk and are returned unchanged.
        if (readLen > 0) {
            // The copy is taken before readChunk, so the buffer holds the bytes as they came from
            // reader.
            this.copyToInflateBuffer(b, readLen);
            this.decrypter.readChunk(b, off, readLen);
        }
        return readLen;
    }

    public T getDecrypter() {
        return this.decrypter;
    }

    public byte[] getInflateBuffer() {
        return this.inflateBuffer;
    }

    public LocalFileHeader getFileHeader() {
        return this.fileHeader;
    }

    /**
     * Counts bytes read from the underlying reader so far, including those read through readRaw.
     */
    protected long getLength() {
        return this.reader.getBytesRead();
    }

    protected abstract T createDecrypter(LocalFileHeader localFileHeader, char[] password) throws IOException, ZipException;

    /**
     * Bypasses the inflate-buffer copy and readChunk.
     */
    protected int readRaw(byte[] b) throws IOException {
        return this.reader.readFully(b);
    }
}
