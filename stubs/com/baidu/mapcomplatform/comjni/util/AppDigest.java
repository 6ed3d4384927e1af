// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcomplatform.comjni.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppDigest {
    private AppDigest() {
    }

    /** Hex SHA-1 of the bytes, as ASCII. */
    public static byte[] digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }
}
