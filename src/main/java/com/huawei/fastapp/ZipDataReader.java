package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

/**
 * Source of bytes for zip reading. Read failures surface as ZipException.
 */
public interface ZipDataReader {
    /**
     * Reads data into the given buffer.
     *
     * @param buffer    a byte buffer to hold the data read.
     * @param offset    buffer offset where the read data should be placed.
     * @param len       the number of bytes requested.
     * @return          the number of bytes read.
     */
    int readChunk(byte[] buffer, int offset, int len) throws ZipException;
}
