/*
 * Encrypts data with an RSA public key given as a hex string, using OAEP with SHA-256 through the
 * BC provider. encrypt decodes the hex into bytes, buildKey parses them into a key, and a new
 * Cipher performs one complete encryption per call.
 */
package com.huawei.fastapp;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    public static final String RSA_OAEP_TRANSFORMATION = "RSA/NONE/OAEPWithSHA256AndMGF1Padding";

    public static final String RSA_ALGORITHM = "RSA";

    public static byte[] encrypt(byte[] data, String publicKey)
            throws IllegalArgumentException, InvalidKeySpecException, NoSuchAlgorithmException,
            NoSuchPaddingException, NoSuchProviderException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        // The hex string must decode to X.509-encoded public key bytes. A null publicKey throws
        // NullPointerException at toCharArray.
        byte[] restoredKey = ByteArrayCodec.hexCharsToBytes(publicKey.toCharArray());
        Key key = buildKey(restoredKey, true);
        // Asking for the BC provider by name throws NoSuchProviderException if it is not
        // registered. With OAEP SHA-256, a 2048-bit key accepts at most 256 - 2*32 - 2 = 190 bytes
        // of data.
        Cipher cipher = Cipher.getInstance(RSA_OAEP_TRANSFORMATION, "BC");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static Key buildKey(byte[] bytes, boolean isPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // encrypt, the only caller, passes true, so the shown code uses only the X.509 path; false
        // would parse PKCS#8 private key bytes.
        if (isPublicKey) {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            return keyFactory.generatePublic(keySpec);
        } else {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
            return keyFactory.generatePrivate(keySpec);
        }
    }
}
