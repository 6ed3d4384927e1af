/*
 * Wraps string encryption and decryption keyed by work keys from DeviceSession. decrypt first
 * tries the current scheme and only on an empty result tries the legacy AES path, so one call
 * covers both. Failures are caught and reported as empty strings or null rather than exceptions.
 * The deprecated static helpers derive or generate key seed and salt bytes for the older scheme.
 */
package app.common.util;

import android.text.TextUtils;

import app.common.DeviceSession;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.log.codec.EncodeUtil;
import com.huawei.appmarket.sdk.util.crypto.KeyDeriveUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

/**
 * Encrypts and decrypts strings with the work key; decryption falls back to the legacy scheme.
 */
public final class StringCipher {
    private static final String TAG = "SecurityEncrypt";

    /**
     * Eager singleton; instances carry no state, so sharing one across threads changes nothing.
     */
    private static StringCipher INSTANCE = new StringCipher();

    @Deprecated
    private static String getKeySeed() {
        String xorKey;
        try {
            xorKey = xorStrings("", "");
            xorKey = xorStrings(xorKey, "");
            // The session's seed salt is decoded with EncodeUtil before key derivation.
            byte[] salt = EncodeUtil.decode(DeviceSession.getInstance().getSeedSalt());
            byte[] key = KeyDeriveUtil.deriveKey(xorKey.toCharArray(), salt);
            return new String(key, "UTF-8");
        } catch(NoSuchAlgorithmException ex) {
            HiAppLogger.error(TAG, "getKeySeed NoSuchAlgorithmException ");
        } catch(InvalidKeySpecException ex) {
            HiAppLogger.error(TAG, "getKeySeed InvalidKeySpecException ");
        } catch(UnsupportedEncodingException ex) {
            HiAppLogger.error(TAG, "getKeySeed UnsupportedEncodingException ");
        }

        // Every caught failure returns an empty seed instead of throwing.
        return "";
    }

    @Deprecated
    public static byte[] getSaltBytes() {
        SecureRandom random;

        try {
            // If the lookup throws, the salt comes from KeyDeriveUtil.generateSalt, whose length
            // this method does not set.
            random = SecureRandom.getInstance("");
        } catch(NoSuchAlgorithmException ex) {
            HiAppLogger.error(TAG, "getSaltByte NoSuchAlgorithmException ");
            return KeyDeriveUtil.generateSalt();
        }

        // Otherwise the salt is always 8 random bytes.
        byte[] salt = new byte[8];
        random.nextBytes(salt);

        return salt;
    }

    private StringCipher() {
    }

    public static StringCipher getInstance() {
        return INSTANCE;
    }

    public String decrypt(String aesContent, String salt) {
        String ret = decryptCurrent(aesContent, salt);
        // TextUtils.isEmpty also catches null, so a null or empty current result falls back to the
        // legacy scheme.
        if(TextUtils.isEmpty(ret)) {
            ret = decryptLegacy(aesContent, salt);
        }
        return ret;
    }

    public String encrypt(String aesContent, String salt) {
        try {
            // Any exception leaves the caller with an empty string, which is the only failure
            // signal.
            aesContent = com.huawei.secure.android.common.j.c.b_2.b(aesContent, DeviceSession.getInstance().getWorkKeyValue(), salt);
            HiAppLogger.error(TAG, "encrypt successfully.");
        } catch(Exception ex) {
            HiAppLogger.warn2(TAG, "encrypt failed.");
            aesContent = "";
        }
        return aesContent;
    }

    @Deprecated
    public String decryptLegacy(String aesContent, String salt) {
        String ret = "";
        try {
            String workSecretKey = DeviceSession.getInstance().getLegacyWorkKeyValue();
            // Without a legacy key no attempt is made and the result stays empty.
            if(!TextUtils.isEmpty(workSecretKey)) {
                // The key is used as its UTF-8 bytes and the salt is decoded with EncodeUtil; any
                // exception yields empty.
                ret = AesUtil.decryptAes(aesContent, workSecretKey.getBytes("UTF-8"), EncodeUtil.decode(salt));
            } else {
                HiAppLogger.info2(TAG, "getWorkSecretKey decrypt failed.");
            }
        } catch(Exception ex) {
            HiAppLogger.info2(TAG, "oldDecrypt failed.");
        }
        return ret;
    }

    public String decryptCurrent(String aesContent, String salt) {
        try {
            // An empty result on failure is what makes decrypt try decryptLegacy.
            return com.huawei.secure.android.common.j.c.b_2.a(aesContent, DeviceSession.getInstance().getWorkKeyValue(), salt);
        } catch(Exception ex) {
            HiAppLogger.info2(TAG, "newDecrypt failed.");
            return "";
        }
    }

    public String generateRandomKey() {
        byte[] rand = com.huawei.secure.android.common.util.b_2.a(12);
        return com.huawei.secure.android.common.util.c.a(rand);
    }

    @Deprecated
    public static byte[] getDefaultKeyBytes() {
        return KeyDeriveUtil.getDefaultKey();
    }

    @Deprecated
    public static byte[] getKeySeedBytes() {
        try {
            // Null comes back only if UTF-8 encoding is unsupported.
            return getKeySeed().getBytes("UTF-8");
        } catch(UnsupportedEncodingException ex) {
            HiAppLogger.warn2(TAG, "getKeySeedBytes error");
        }
        return null;
    }

    // XORs the shorter string's bytes onto the longer one; the remaining bytes are copied unchanged
    @Deprecated
    private static String xorStrings(String keySeed, String salt) throws UnsupportedEncodingException {
        byte[] bytes1 = keySeed.getBytes("UTF-8");
        byte[] bytes2 = salt.getBytes("UTF-8");
        byte[] newBytes;
        byte[] originBytes;

        // Example: 5-byte and 3-byte inputs give 5 bytes, the first 3 XORed and the last 2 copied
        // from the longer input; on equal lengths keySeed counts as the longer.
        if(bytes1.length >= bytes2.length) {
            newBytes = bytes1;
            originBytes = bytes2;
        } else {
            newBytes = bytes2;
            originBytes = bytes1;
        }

        byte[] xorBytes = new byte[newBytes.length];

        int i = 0;
        while(i < originBytes.length) {
            xorBytes[i] = (byte)(newBytes[i] ^ originBytes[i]);
            ++i;
        }

        while(i < newBytes.length) {
            xorBytes[i] = newBytes[i];
            ++i;
        }

        // Decoding as UTF-8 replaces malformed byte sequences, so the returned string's bytes can
        // differ from xorBytes.
        return new String(xorBytes, "UTF-8");
    }
}
