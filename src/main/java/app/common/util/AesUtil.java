/*
 * String protection and hashing helpers. encryptString and decryptString are a pair: encryption
 * uses a fresh random key from StringCipher, joins it to the cipher text as "cipherText|key" and
 * encodes the whole string with CodecUtil, and decryption decodes, splits and decrypts with that
 * key. Both return their input unchanged when it is empty or when any step throws. The deprecated
 * path decrypts AES/CBC/PKCS5Padding data with a 16-byte key, taken from DeviceSession or supplied
 * by the caller. sha256 and hashString return uppercase hex digests.
 */
package app.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.DeviceSession;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.support.common.util.codec.ByteArrayUtil;
import com.huawei.appmarket.sdk.foundation.support.common.util.codec.CodecUtil;
import com.huawei.appmarket.sdk.foundation.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.IllegalFormatException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtil {
    private static final int FLAG_ONE = 1;
    private static final int FLAG_NONE = 0;
    private static final String SEPARATOR = "|";
    public static final String ENCODING = "UTF-8";
    private static String TAG = "AESUtil";

    @Deprecated
    private static Cipher createCipher(int mode, byte[] keyBytes, byte[] ivBytes) throws GeneralSecurityException {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipherInstance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        AlgorithmParameterSpec iv = new IvParameterSpec(ivBytes);
        cipherInstance.init(mode, key, iv);
        return cipherInstance;
    }

    /**
     * Null or empty input is returned as is. On any exception the original input is returned after
     * a warning is logged.
     */
    public static String encryptString(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        try {
            String secreteyStr = StringCipher.getInstance().generateRandomKey();
            String encryptStr = StringCipher.getInstance().encrypt(input, secreteyStr);
            // the cipher text and its random key are stored together as "cipherText|key"
            String concatenatedValue = CodecUtil.encode((encryptStr + SEPARATOR + secreteyStr)
                    .getBytes(ENCODING));
            return concatenatedValue;
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "getEncryptString error");
        }
        return input;
    }

    /**
     * Blank input and encoding failure both give null. Otherwise the result is 64 uppercase hex
     * characters, from sha256 over the UTF-8 bytes.
     */
    public static String hashString(String fingerStr) {
        if (StringUtil.isBlank(fingerStr)) {
            return null;
        }
        byte[] resultArray = null;
        try {
            resultArray = fingerStr.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            HiAppLogger.warn2(TAG, "can not getBytes");
            return null;
        }
        return sha256(resultArray);
    }

    @Deprecated
    public static String decryptWithSecretKey(String encryptedStr, byte[] iv) throws UnsupportedEncodingException {
        String keyString = DeviceSession.getInstance().getSecretKey();
        if (TextUtils.isEmpty(keyString)) {
            HiAppLogger.warn2("AESUtil", "secretKey is null");
            return null;
        }
        byte[] key = keyString.getBytes(ENCODING);
        return decryptAes(encryptedStr, key, iv);
    }

    @Deprecated
    public static String decryptAes(String encryptedStr, byte[] key, byte[] iv) {
        if (key == null) {
            return null;
        }
        // Keys shorter than 16 bytes give null. Longer keys go through ByteArrayUtil.truncate to
        // 16 bytes, so the cipher always receives a 16-byte key.
        if (key.length < 16) {
            return null;
        }
        try {
            Cipher cipher;
            if(key.length > 16){
                cipher = createCipher(Cipher.DECRYPT_MODE, ByteArrayUtil.truncate(key, 16),
                        iv);
            }else{
                cipher = createCipher(Cipher.DECRYPT_MODE, key, iv);
            }

            // The input is decoded with CodecUtil, the same codec encryptString uses, before
            // doFinal. A wrong key or IV surfaces as an exception and gives null.
            byte[] inputBytes = CodecUtil.decode(encryptedStr);
            byte[] retArray = cipher.doFinal(inputBytes);
            String decryptedString = new String(retArray, ENCODING);
            return decryptedString;
        } catch (Exception e) {
            HiAppLogger.info2(TAG, "AESBaseDecrypt error");
        }
        return null;
    }

    /**
     * Locale.ENGLISH keeps the hex digits ASCII whatever the default locale is. Each of the 32
     * digest bytes becomes two characters through "%02X", for example byte 0x0A becomes "0A".
     */
    public static String sha256(@NonNull byte[] byteArray) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(byteArray);
            byte[] resultArray = messageDigest.digest();
            StringBuilder sb = new StringBuilder(256);
            for (byte b : resultArray) {
                sb.append(String.format(Locale.ENGLISH, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            HiAppLogger.warn2(TAG, "sha256EncryptStr error:NoSuchAlgorithmException");
        } catch (IllegalFormatException e) {
            HiAppLogger.warn2(TAG, "sha256EncryptStr error:IllegalFormatException");
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "sha256EncryptStr error:Exception");
        }
        return null;
    }

    public static String decryptString(String input) {
        // decryptText keeps the original input until StringCipher.decrypt succeeds, so every early
        // return and every failure hand back the input.
        String decryptText = input;
        if (TextUtils.isEmpty(decryptText)) {
            return decryptText;
        }
        try {
            String decryptStr = new String(CodecUtil.decode(input), ENCODING);
            // split takes a regex, so the pipe is escaped; an unescaped "|" would split between
            // every character. Example: a decoded "abc|k1" gives ["abc", "k1"]. A string with no
            // pipe gives one part and is returned undecrypted, and parts after the second are
            // ignored.
            String[] splitString = decryptStr.split("\\|");
            if (splitString.length <= 1) {
                return decryptText;
            }
            String decryptedString = splitString[0];
            String randomKey = splitString[1];
            decryptText = StringCipher.getInstance().decrypt(decryptedString, randomKey);
            return decryptText;
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "getDecryptString error");
        }
        return decryptText;
    }
}
