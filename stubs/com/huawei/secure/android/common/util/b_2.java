// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: util.b (here b_2) is its EncryptUtil's secure random bytes.
package com.huawei.secure.android.common.util;

import java.security.SecureRandom;

public class b_2 {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] a(int length) {
        byte[] out = new byte[Math.max(0, length)];
        RANDOM.nextBytes(out);
        return out;
    }
}
