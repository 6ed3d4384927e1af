/*
 * Maps the integer codes 1 and 2 to the constants ONE and TWO and back; fromValue scans values()
 * in declaration order for a matching code.
 */
package com.huawei.fastapp;

/**
 * The version of AES.
 */
public enum AesVersion {
    /**
     * aes version 1.
     */
    ONE(1),
    /**
     * aes version 2.
     */
    TWO(2);

    private int value;

    AesVersion(int value) {
        this.value = value;
    }

    public static AesVersion fromValue(int value) {
        for (AesVersion aesVersion: values()) {
            if (aesVersion.value == value) {
                return aesVersion;
            }
        }
        // Any code other than 1 or 2, such as 0 or 3, ends here.
        throw new IllegalArgumentException("Unsupported Aes version");
    }

    public int getValue() {
        return value;
    }
}
