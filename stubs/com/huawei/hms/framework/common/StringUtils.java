// Stands in for the maker's network framework common library (com.huawei.hms.framework.common): StringUtils, text helpers.
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] str2Byte(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
