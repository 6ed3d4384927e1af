package com.huawei.fastapp;

/**
 * Encryption methods for zip entries.
 */
public enum CompressionMethod {

    /**
     * Despite the type name, the constants name encryption methods, as the type comment says.
     */
    NONE,
    ZIP_STANDARD,
    ZIP_STANDARD_VARIANT_STRONG,
    AES
}
