/*
 * Reads bytes into caller buffers, reporting failures as zip4j ZipException.
 */
package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

public interface ZipByteSource {
    int readFully(byte[] buff) throws ZipException;
    int read(byte[] buff, int offset, int len) throws ZipException;
}
