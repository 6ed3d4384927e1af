package com.huawei.appgallery.foundation.algorithm;

import com.huawei.fastapp.CodecUtil;

/**
 *
 * Common Base64 Tools
 */
public final class Base64Utils {
    /**
     * Static helpers only; the private constructor prevents instantiation.
     */
    private Base64Utils() {

    }

    /**
     * Encoding method
     *
     * @param data
     * @return the encoded string
     */
    public static String encode(byte[] data) {
        return CodecUtil.encode(data);
    }

    /**
     * Encodes the data with the given Base64 flags
     *
     * @param data byte[]
     * @param flags int
     * @return encoded string
     */
    public static String encode(byte[] data, int flags) {
        // flags are passed unchanged to CodecUtil. The one-argument encode leaves the choice of
        // flags to CodecUtil.
        return CodecUtil.encode(data, flags);
    }

    /**
     * Decoding method
     *
     * @param data
     * @return decoded byte array
     */
    public static byte[] decode(String data) {
        return CodecUtil.decode(data);
    }

}
