// Stand-in for the AES encrypter of the zip4j library (net.lingala.zip4j), which a shrinker moved into
// com.huawei.fastapp; only the members the code calls, written from its callers. The work is done by the
// served zip4j jar's AESEncrypter.
package com.huawei.fastapp;

import net.lingala.zip4j.crypto.AESEncrypter;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.AesKeyStrength;

public class ZipAesHeader implements ZipByteSource {
    private final AESEncrypter encrypter;

    public ZipAesHeader(char[] password, AesKeyStrength keyStrength) throws ZipException {
        this.encrypter = new AESEncrypter(password, keyStrength, true);
    }

    /**
     * Encrypts len bytes of buff in place.
     */
    @Override
    public int read(byte[] buff, int offset, int len) throws ZipException {
        return encrypter.encryptData(buff, offset, len);
    }

    @Override
    public int readFully(byte[] buff) throws ZipException {
        return encrypter.encryptData(buff);
    }

    public byte[] getAuthCode() {
        return encrypter.getFinalMac();
    }

    public byte[] getPasswordVerifier() {
        return encrypter.getDerivedPasswordVerifier();
    }

    public byte[] getSalt() {
        return encrypter.getSaltBytes();
    }

}
