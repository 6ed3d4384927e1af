/*
 * Wraps a SharedPreferences file and adds encrypted string storage on top of the inherited plain
 * accessors. putSecretString encrypts each value with a freshly generated key and stores the
 * cipher text and key together in one encoded entry. getSecretString reverses this, falls back to
 * the legacy cipher for older entries and rewrites them in the current format; entries that cannot
 * be decrypted are removed.
 */
package app.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.DeviceSession;
import app.common.util.StringCipher;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.FallbackSharedPreferences;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.log.codec.ByteCodec;

import java.util.Map;

public class SharedPreferencesWrapper extends BaseSharedPref {
    private static final String ENCODING = "UTF-8";
    private static final int MODE_PRIVATE = 0;
    private static final String SEPARATOR = "|";
    private static final String TAG = "SharedPreferencesWrapper";
    private static final int VERSION_FLAG = 1;


    /**
     * Opens the named file in private mode. If the context is unavailable or the call throws, a
     * FallbackSharedPreferences is used so preferences is never left null.
     */
    public SharedPreferencesWrapper(String pref) {
        try {
            this.preferences = SdkContext.getInstance().getContext().getSharedPreferences(pref, 0);
        } catch (Exception e) {
            HiAppLogger.info2(TAG, "SharedPreferencesWrapper exception = " + e.toString());
            this.preferences = new FallbackSharedPreferences();
        }
    }

    public SharedPreferencesWrapper(SharedPreferences prefs) {
        this.preferences = prefs;
    }

    public SharedPreferences.Editor getEditor() {
        return this.preferences.edit();
    }

    @Deprecated
    public String getSecretKey() {
        return DeviceSession.getInstance().getAesIv();
    }

    /**
     * Returns defaultValue when the entry is missing, equals defaultValue, cannot be decrypted, or
     * any step throws.
     */
    public String getSecretString(String key, String defaultValue) {
        String decryptStr;
        try {
            String decryptStr2 = getString(key, defaultValue);
            if (!(decryptStr2 == null || decryptStr2.equals(defaultValue))) {
                // The stored string is turned back into bytes by ByteCodec, read as UTF-8 and
                // split on '|' into cipher text and key; only the first two parts are used.
                String[] decryptStrs = new String(ByteCodec.transform(decryptStr2), "UTF-8").split("\\|");
                // Values without a key part were written in the old format.
                if (decryptStrs.length <= 1) {
                    HiAppLogger.error(TAG, "old version decrypt.");
                    // The legacy path decrypts the raw stored string with the value getSecretKey
                    // returns. It re-saves through putSecretString only when the result differs
                    // from the stored string, so later reads take the current path.
                    decryptStr = StringCipher.getInstance().decryptLegacy(decryptStr2, getSecretKey());
                    if (decryptStr == null) {
                        remove(key);
                        return defaultValue;
                    } else if (!decryptStr2.equals(decryptStr)) {
                        putSecretString(key, decryptStr);
                    }
                } else {
                    String str = decryptStrs[0];
                    String skey = decryptStrs[1];
                    String decryptStr3 = StringCipher.getInstance().decryptCurrent(str, skey);
                    // An empty result from the current cipher triggers a retry with the legacy
                    // cipher and the same key. A non-empty legacy result is rewritten in the
                    // current format.
                    if (TextUtils.isEmpty(decryptStr3)) {
                        String decryptStr4 = StringCipher.getInstance().decryptLegacy(str, skey);
                        if (!TextUtils.isEmpty(decryptStr4)) {
                            putSecretString(key, decryptStr4);
                            if (HiAppLogger.isEnabled()) {
                                HiAppLogger.info2(TAG, "update encrypt data");
                            }
                        }
                        decryptStr3 = decryptStr4;
                    }
                    // Only null counts as failure here, so an empty string from the legacy retry
                    // is returned as is rather than replaced by defaultValue.
                    if (decryptStr3 == null) {
                        remove(key);
                        HiAppLogger.info2(TAG, "decrypt decryptStr == null.");
                        decryptStr = defaultValue;
                    } else {
                        decryptStr = decryptStr3;
                    }
                }
                return decryptStr;
            }
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "getSecretString error");
        }
        return defaultValue;
    }

    public void putSecretString(String key, String value) {
        try {
            // A new random key for each write means storing the same value twice yields different
            // entries. On any exception the old entry is left untouched.
            String skey = StringCipher.getInstance().generateRandomKey();
            // Stored as the encoded form of "<cipher text>|<key>".
            putString(key, ByteCodec.transform(new StringBuilder(256).append(StringCipher.getInstance().encrypt(value, skey)).append("|").append(skey).toString().getBytes("UTF-8")));
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "putSecretString error");
        }
    }

    public Map<String, ?> getAllEntries() {
        return this.preferences.getAll();
    }

    @Override
    public void clear() {
        // commit applies the clear synchronously rather than in the background, and its success
        // flag is ignored.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public boolean contains(String key) {
        return this.preferences.contains(key);
    }
}
