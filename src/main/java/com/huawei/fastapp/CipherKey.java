package com.huawei.fastapp;

/**
 * A symmetric key kept as hexadecimal text, as TokenCrypto takes it.
 */
public class CipherKey {
    private final String key;

    public CipherKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
