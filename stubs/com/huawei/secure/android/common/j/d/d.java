// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: j.d.d is its SHA helper, the SHA-256 hexadecimal digest of text.
package com.huawei.secure.android.common.j.d;

import com.huawei.secure.android.common.util.c;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class d {
    public static String b(String text) {
        if (text == null) {
            return "";
        }
        try {
            return c.a(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
