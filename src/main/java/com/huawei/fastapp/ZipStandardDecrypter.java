/*
 * Decrypts ZIP entries protected with the classic ZIP password scheme. The constructor seeds a key
 * stream from the password and runs the entry's 12-byte encryption header through it. readChunk
 * then decrypts data in place, so chunks must be passed in file order, because each byte advances
 * the shared key state.
 */
package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

public class ZipStandardDecrypter implements ZipDataReader {
    private byte[] crcBuffer;
    private byte[] encryptionHeader;
    private ZipKeyStream keys;
    private char[] password;

    public ZipStandardDecrypter(char[] password, byte[] encryptionHeader, byte[] headerBytes) throws ZipException {
        this.crcBuffer = new byte[4];
        this.password = password;
        this.encryptionHeader = encryptionHeader;
        this.keys = new ZipKeyStream();
        this.initKeys(headerBytes);
    }

    /**
     * Splits encryptionHeader[3] into four bytes, highest first, and throws IllegalStateException
     * when any of the upper three is positive; a null or empty password throws WRONG_PASSWORD.
     * headerBytes must hold at least 12 bytes.
     */
    private void initKeys(byte[] headerBytes) throws ZipException {
        this.crcBuffer[3] = (byte)(this.encryptionHeader[3] & 255);
        this.crcBuffer[2] = (byte)(this.encryptionHeader[3] >> 8 & 255);
        this.crcBuffer[1] = (byte)(this.encryptionHeader[3] >> 16 & 255);
        this.crcBuffer[0] = (byte)(this.encryptionHeader[3] >> 24 & 255);
        if (this.crcBuffer[2] <= 0 && this.crcBuffer[1] <= 0 && this.crcBuffer[0] <= 0) {
            if (this.password != null && this.password.length > 0) {
                this.keys.initKeys(this.password);

                // feed the 12-byte encryption header through the key stream
                for(int i = 0; i < 12; ++i) {
                    // Each header byte is decrypted with the current key byte and the plaintext is
                    // fed back into the keys, the same step readChunk applies to data.
                    this.keys.updateKeys((byte)(headerBytes[i] ^ this.keys.nextKeyByte()));
                }

            } else {
                throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
            }
        } else {
            throw new IllegalStateException("Invalid CRC in File Header");
        }
    }

    @Override
    public int readChunk(byte[] data, int offset, int length) throws ZipException {
        if (offset >= 0 && length >= 0) {
            for(int i = offset; i < offset + length; ++i) {
                int value = data[i] & 255;
                // The key byte is taken before updateKeys, because updating with the plaintext
                // changes the next key byte.
                value ^= this.keys.nextKeyByte();
                value &= 255;
                this.keys.updateKeys((byte)value);
                data[i] = (byte)value;
            }

            return length;
        } else {
            throw new ZipException("one of the input parameters were null in standard decrypt data");
        }
    }
}
