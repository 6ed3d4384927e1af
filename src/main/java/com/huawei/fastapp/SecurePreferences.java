/*
 * Wraps SharedPreferences and adds encrypted strings. putSecretString encrypts a value with
 * CryptoHelper under a newly generated IV string, joins the ciphertext and IV with "|", and stores
 * the CodecUtil encoding of the resulting UTF-8 bytes. getSecretString reverses these steps. It
 * falls back to the older decrypt method, and to the device session IV for values with no
 * separator. Values it can only read the old way are written back in the new format, and values
 * that cannot be decrypted are removed so the default is returned.
 */
package com.huawei.fastapp;

import app.storage.BaseSharedPref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * easy to use SharedPreferences, simplify putXxx and getXxx of SharePreferences
 *
 */
public class SecurePreferences extends BaseSharedPref {
    private static final String TAG = "SharedPreferencesWrapper";
    private static final String SEPARATOR = "|";

    private static final String ENCODING_UTF8 = "UTF-8";
    private static final int FIELD_STR = 0;
    private static final int FIELD_IV = 1;

    public SecurePreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * SharedPreferencesWrapper
     *
     * @param fileName file's name
     */
    public SecurePreferences(String fileName) {
        try {
            // Opens the named file in private mode through the shared application context; if that
            // throws, a FallbackSharedPreferences is used instead so later calls still have a
            // store.
            preferences = AppContextHolder.getInstance().getContext().getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
        } catch (Exception exception) {

            AppLogger.verboseLog(TAG, "SharedPreferencesWrapper exception = " + exception.toString());
            preferences = new FallbackSharedPreferences();
        }

    }

    /**
     * @see SharedPreferences#clear()
     */
    @Override
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }

    /**
     * @see SharedPreferences#contains(String)
     */
    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * @see SharedPreferences#edit()
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * IV used to decrypt values stored in the old format without separator.
     */
    @Deprecated
    public String getAesIV() {
        return DeviceSession.getInstance().getAesIv();
    }

    /**
     * @see SharedPreferences#getAll()
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * Reads and decrypts a value stored by {@link #putSecretString(String, String)}.
     */
    public String getSecretString(String key, String defValue) {
        try {
            String encrypt = getString(key, defValue);

            // A null or default read ends here before any decoding, so a stored string equal to
            // defValue is returned unchanged.
            if (encrypt == null || encrypt.equals(defValue)) {
                return defValue;
            }

            byte[] data = CodecUtil.decode(encrypt);
            String decrypt = new String(data, ENCODING_UTF8);

            // split takes a regex, so the pipe is escaped; a bare "|" would split between every
            // character.
            String[] encryptedField = decrypt.split("\\" + SEPARATOR);
            // No separator means the old format, so the whole stored string is decrypted with the
            // device session IV.
            if (encryptedField.length <= 1) {
                AppLogger.traceLog(TAG, "old version decrypt.");
                // normal strings without separator
                String str = CryptoHelper.getInstance().oldDecrypt(encrypt, getAesIV());

                if (str == null) {
                    remove(key);
                    return defValue;
                }

                // Unless the decrypted text equals the stored text, the value is rewritten with a
                // new IV and separator, so the next read takes the other branch.
                if (!encrypt.equals(str)) {
                    putSecretString(key, str);
                }
                return str;
            } else {
                // the IV is stored together with the encrypted data
                String encryptStr = encryptedField[FIELD_STR];
                String keyIV = encryptedField[FIELD_IV];

                // try new decrypt method
                String decryptStr = CryptoHelper.getInstance().newDecrypt(encryptStr, keyIV);
                // try old data decrypt
                if (TextUtils.isEmpty(decryptStr)) {
                    // When the new method yields null or an empty string, the old method is tried
                    // with the same stored IV.
                    decryptStr = CryptoHelper.getInstance().oldDecrypt(encryptStr, keyIV);

                    if (!TextUtils.isEmpty(decryptStr)) {
                        // store again in the new format
                        putSecretString(key, decryptStr);
                        if(AppLogger.isDebugEnabled()) {
                            AppLogger.verboseLog(TAG, "update encrypt data");
                        }
                    }
                }

                // Only null counts as failure here; an empty result is returned as the value.
                if (decryptStr == null) {
                    remove(key);
                    AppLogger.verboseLog(TAG, "decrypt decryptStr == null.");
                    return defValue;
                }

                return decryptStr;
            }
        }catch (Exception exception){
            // Decoding or decrypting errors return the default and leave the stored value in
            // place.
            AppLogger.warnLog(TAG, "getSecretString error");
            return defValue;
        }

    }

    /**
     * Encrypted by new toolkit: {@link CryptoHelper}.
     * Stored with secret keywords.
     *
     * @param key       Key to get value
     * @param secretStr Encrypted string
     */
    public void putSecretString(String key, String secretStr) {
        try {
            String keyIV = CryptoHelper.getInstance().generateRandomString();
            String encryptedStr = CryptoHelper.getInstance().encrypt(secretStr, keyIV);
            byte[] data = new StringBuilder(256).append(encryptedStr)
                    .append(SEPARATOR)
                    .append(keyIV).toString().getBytes(ENCODING_UTF8);
            putString(key, CodecUtil.encode(data));

        }catch (Exception exception) {
            // On failure the key keeps whatever value it held before.
            AppLogger.warnLog(TAG, "putSecretString error");

        }
    }

}
