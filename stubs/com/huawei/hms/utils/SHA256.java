// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.SHA256, the SHA-256 digest of bytes.
package com.huawei.hms.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256 {
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }
}
