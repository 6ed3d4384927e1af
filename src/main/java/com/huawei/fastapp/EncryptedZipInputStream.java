/*
 * Zip entry stream whose decryption step does nothing: the NoOpDecrypter it supplies to the base
 * stream leaves each chunk's bytes untouched.
 */
package com.huawei.fastapp;

import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

class EncryptedZipInputStream extends AbstractZipEntryStream {

    public EncryptedZipInputStream(LimitedInputStream inputStream, LocalFileHeader localFileHeader, char[] password)
            throws IOException, ZipException {
        super(inputStream, localFileHeader, password);
    }

    @Override
    protected ZipDataReader createDecrypter(LocalFileHeader localFileHeader, char[] password) {
        return new NoOpDecrypter();
    }

    static class NoOpDecrypter implements ZipDataReader {
        @Override
        public int readChunk(byte[] chunk, int offset, int length) {
            // Returning the full requested length reports every byte as handled, unchanged.
            return length;
        }
    }

}
