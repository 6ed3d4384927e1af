/*
 * Static entry points for AES string encryption and decryption, SHA-256 digests and Base64
 * HMAC-SHA256, so callers depend on one class.
 */
package com.huawei.appgallery.foundation.security.encrypt;

import com.huawei.fastapp.AesCryptoUtils;
import com.huawei.fastapp.SecretUtil;

import java.io.UnsupportedEncodingException;

/**
 * Facade over AesCryptoUtils and SecretUtil. Each method forwards its arguments unchanged.
 */
public class EncryptUtil {
    /**
     * Only variant taking an explicit key and declaring UnsupportedEncodingException; aesDecrypt
     * and aesEncrypt take none, so any key they use comes from AesCryptoUtils.
     */
    @Deprecated
    public static String AESBaseDecrypt(String content, byte[] key) throws UnsupportedEncodingException {
        return AesCryptoUtils.aesBaseDecrypt(content, key);
    }

    public static String aesDecrypt(String content) {
        return AesCryptoUtils.aesDecrypt(content);
    }

    public static String aesEncrypt(String content) {
        return AesCryptoUtils.aesEncrypt(content);
    }

    public static String hmacSha256Base64(String content, String key) {
        return SecretUtil.hmacSha256Base64(content, key);
    }

    public static String sha256(String content) {
        return AesCryptoUtils.sha256(content);
    }
}
