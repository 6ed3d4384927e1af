package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    /**
     * SHA-256 of the data; an empty array when the digest is not available.
     */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data == null ? new byte[0] : data);
        } catch (NoSuchAlgorithmException e) {
            FastLogUtils.e("DigestUtil", "SHA-256 not available");
            return new byte[0];
        }
    }

}
