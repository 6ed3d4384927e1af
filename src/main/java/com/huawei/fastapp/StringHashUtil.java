/*
 * Computes a 64-bit hash by XOR-ing in each char and then multiplying through shifts. A null
 * string hashes to 0.
 */
package com.huawei.fastapp;

final class StringHashUtil {

    private StringHashUtil() {
    }

    public static long hashString(String str) {
        if (str == null) {
            return 0L;
        }
        long hash = 0;
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            hash ^= str.charAt(i);
            // The shifts sum to multiplying by 2^40 + 435, wrapping in 64 bits. For "a", the hash
            // becomes 97 and then 97 × (2^40 + 435).
            hash += (hash << 1) + (hash << 4) + (hash << 5) + (hash << 7)
                    + (hash << 8) + (hash << 40);
        }
        return hash;
    }

}
