/*
 * Zip output stream whose writer does no encryption: createWriter ignores the stream, parameters
 * and password and returns a NullEncryptor, whose read leaves the buffer untouched.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

class EncryptedZipOutput extends AbstractZipOutputStream<EncryptedZipOutput.NullEncryptor> {

    public EncryptedZipOutput(ZipModel model, ZipParameters parameters, char[] password) throws IOException, ZipException {
        super(model, parameters, password);
    }


    @Override
    protected NullEncryptor createWriter(OutputStream stream, final ZipParameters parameters, char[] password) {
        return new NullEncryptor();
    }

    static class NullEncryptor implements ZipByteSource {
        @Override
        public int read(byte[] data, int offset, int count) {
            // Reports every requested byte as processed without changing data, so callers treat
            // the whole range as handled.
            return count;
        }

        @Override
        public int readFully(byte[] buff) {
            return read(buff, 0, buff.length);
        }
    }

}
