/*
 * Encrypts and decrypts strings with keys held by DeviceSession, and offers random byte and string
 * helpers. Decryption tries the sign-key scheme through TokenCrypto first and falls back to the
 * work-key scheme through AesCryptoUtils. Every public method logs failures and returns an empty
 * string rather than throwing, except getKeySeedBytes, which returns null. One eagerly created
 * instance serves getInstance callers; the deprecated static helpers need no instance.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public final class CryptoHelper {

    private static final String TAG = "SecurityEncrypt";

    private static CryptoHelper INSTANCE = new CryptoHelper();

    private CryptoHelper() {
    }

    @Deprecated
    public static byte[] generateRandomBytes() {
        // Delegates to CryptoUtils.randomBytes with a count of 16.
        return CryptoUtils.randomBytes(16);
    }

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null, not an empty array, when UTF-8 encoding fails; an empty seed yields an empty
     * array.
     */
    @Deprecated
    public static byte[] getKeySeedBytes() {
        byte[] keySeedBytes = null;
        try {
            keySeedBytes = getKeySeed().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.warnLog(TAG, "getKeySeedBytes error");
        }
        return keySeedBytes;
    }

    @Deprecated
    private static String getKeySeed() {
        String keySeed = "";
        try {
            String xoro1 = "";
            String xoro2 = "";
            String xoro3 = "";
            String key = xorStrings(xoro1, xoro2);
            String xorkV = xorStrings(key, xoro3);

            String saltVal = DeviceSession.getInstance().getSeedSalt();
            byte[] salt = CodecUtil.toBytes(saltVal);

            byte[] bKey = CryptoUtils.pbkdf2Key(xorkV.toCharArray(), salt);
            keySeed = new String(bKey, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            keySeed = "";
            AppLogger.traceLog(TAG, "getKeySeed NoSuchAlgorithmException ");
        } catch (InvalidKeySpecException e) {
            keySeed = "";
            AppLogger.traceLog(TAG, "getKeySeed InvalidKeySpecException ");
        } catch (UnsupportedEncodingException e) {
            keySeed = "";
            AppLogger.traceLog(TAG, "getKeySeed UnsupportedEncodingException ");
        }
        return keySeed;
    }

    @Deprecated
    private static String xorStrings(String str1, String str2) throws UnsupportedEncodingException {
        byte[] bofStr1 = str1.getBytes("UTF-8");
        byte[] bofStr2 = str2.getBytes("UTF-8");
        if (bofStr1.length < bofStr2.length) {
            byte[] tmp = bofStr1;
            bofStr1 = bofStr2;
            bofStr2 = tmp;
        }
        byte[] result = new byte[bofStr1.length];
        int i;
        for (i = 0; i < bofStr2.length; i++) {
            result[i] = (byte) (bofStr1[i] ^ bofStr2[i]);
        }
        for (; i < bofStr1.length; i++) {
            result[i] = bofStr1[i];
        }
        return new String(result, "UTF-8");
    }

    /**
     * Any empty result from newDecrypt, whether from failure or from an empty plaintext, triggers
     * the oldDecrypt attempt with the same arguments.
     */
    public String decrypt(String cipherText, String iv) {
        String plainText = newDecrypt(cipherText, iv);
        if (TextUtils.isEmpty(plainText)) {
            plainText = oldDecrypt(cipherText, iv);
        }
        return plainText;
    }

    /**
     * Uses the same sign key and iv that newDecrypt reads, so text encrypted here is meant to come
     * back through decrypt.
     */
    public String encrypt(String data, String iv) {
        String cipherText = "";
        try {
            String keyVal = DeviceSession.getInstance().getSignKey();
            cipherText = TokenCrypto.encrypt(data, keyVal, iv);
            AppLogger.traceLog(TAG, "encrypt successfully.");
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "encrypt failed.");
        }
        return cipherText;
    }

    public String generateRandomString() {
        // Delegates to CryptoUtils.randomString with an argument of 12.
        return CryptoUtils.randomString(12);
    }

    public String newDecrypt(String data, String iv) {
        String decryptStr = "";
        try {
            String keyVal = DeviceSession.getInstance().getSignKey();
            decryptStr = TokenCrypto.decrypt(data, keyVal, iv);
            return decryptStr;
        } catch (Exception e) {
            AppLogger.verboseLog(TAG, "newDecrypt failed.");
        }
        return decryptStr;
    }

    @Deprecated
    public String oldDecrypt(String data, String iv) {
        String decryptStr = "";
        try {
            String keyVal = DeviceSession.getInstance().getWorkKey();
            if (!TextUtils.isEmpty(keyVal)) {
                byte[] priKey = keyVal.getBytes("UTF-8");
                byte[] salt = CodecUtil.toBytes(iv);
                decryptStr = AesCryptoUtils.decrypt(data, priKey, salt);
            } else {
                AppLogger.verboseLog(TAG, "getWorkSecretKey decrypt failed.");
            }
        } catch (Exception e) {
            AppLogger.verboseLog(TAG, "oldDecrypt failed.");
        }
        return decryptStr;
    }
}
