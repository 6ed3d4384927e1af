/*
 * Wraps TokenCrypto so callers can pass a CipherKey: both methods unwrap its raw key and forward
 * input and additional data unchanged.
 */
package com.huawei.fastapp;

public class CipherKeyCrypto {

    private CipherKeyCrypto() {
    }

    public static byte[] encrypt(final byte[] input, CipherKey key, final byte[] additional) {
        return TokenCrypto.encrypt(input, key.getKey(), additional);
    }

    public static byte[] decrypt(final byte[] input, CipherKey key, final byte[] additional) {
        return TokenCrypto.decrypt(input, key.getKey(), additional);
    }
}
