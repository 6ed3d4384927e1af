package com.huawei.fastapp;

import app.common.util.AesUtil;

/**
 * AES and SHA-256 for the store's session and preferences, handed on to AesUtil (AES/CBC with the caller's key and
 * iv, and the "cipher text|key" strings).
 */
public class AesCryptoUtils {
    public static String aesBaseDecrypt(String content, byte[] key) {
        return null;
    }

    public static String aesDecrypt(String content) {
        return AesUtil.decryptString(content);
    }

    public static String aesEncrypt(String content) {
        return AesUtil.encryptString(content);
    }

    public static String decrypt(String content, byte[] key, byte[] iv) {
        return AesUtil.decryptAes(content, key, iv);
    }

    public static String hash(String content) {
        return CardHashUtil.hash(content);
    }

    public static String sha256(String content) {
        return CardHashUtil.hash(content);
    }

}
