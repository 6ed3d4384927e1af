package com.huawei.appgallery.videokit.impl.util.store.aes;

import app.common.util.AesUtil;

import java.nio.charset.StandardCharsets;

/**
 * Hashing for values the video progress store keeps only in hashed form (the user id).
 */
public final class AESUtil {
    private AESUtil() {
    }

    /**
     * @param content text to hash
     * @return upper-case hex SHA-256 of the UTF-8 bytes, or null for null input or when hashing
     *     fails
     */
    public static String sha256EncryptStr(String content) {
        if (content == null) {
            return null;
        }
        return AesUtil.sha256(content.getBytes(StandardCharsets.UTF_8));
    }
}
