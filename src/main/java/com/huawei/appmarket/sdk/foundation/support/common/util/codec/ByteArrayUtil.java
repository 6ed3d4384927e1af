package com.huawei.appmarket.sdk.foundation.support.common.util.codec;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public final class ByteArrayUtil {
    private ByteArrayUtil() {
    }

    /**
     * The first length bytes (all of them when the array is shorter); empty for null.
     */
    public static byte[] truncate(byte[] data, int length) {
        if (data == null) {
            return new byte[0];
        }
        return Arrays.copyOf(data, Math.min(Math.max(length, 0), data.length));
    }
}
