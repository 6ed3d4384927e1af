// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.log.common.Base64, Base64 text of bytes.
package com.huawei.hms.support.log.common;

public class Base64 {
    public static String encode(byte[] data) {
        return data == null ? "" : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
