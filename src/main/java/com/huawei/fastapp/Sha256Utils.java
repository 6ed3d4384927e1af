package com.huawei.fastapp;

public class Sha256Utils {
    /**
     * A digest as hex text (upper case when upperCase is set).
     */
    public static String encode(byte[] digest, boolean upperCase) {
        return HashUtils.byteArrayToHex(digest, upperCase);
    }

    public static String toHexString(byte[] digest, boolean upperCase) {
        return HashUtils.byteArrayToHex(digest, upperCase);
    }

}
