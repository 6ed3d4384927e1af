/*
 * Lazily builds one SessionCipher from three key parts and a stored parameter, then caches it for
 * the life of the process. Creation runs inside a lock, so concurrent first calls build the cipher
 * only once.
 */
package com.huawei.fastapp;

import app.storage.BaseSharedPref;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.net.UriUtil;

public class SessionCipherProvider
{
    private static SessionCipher cachedCipher;

    private static final Object LOCK = new Object();

    private static final String APP_KEY_PARAM = "appgallery.root.iv.key.param";

    public static SessionCipher getCipher() {
        synchronized (LOCK) {
            if (cachedCipher == null) {
                String firstPart = PrimaryKeyPart.get();
                String secondPart = SecondaryKeyPart.get();
                String keyPart = UriUtil.getKeyPart();

                // The parameter lives in the DeviceSessionV4 preferences, so after a restart the
                // cipher is rebuilt with the same value.
                BaseSharedPref securePreference = new SecurePreferences("DeviceSessionV4");
                String ivParam = securePreference.getString(APP_KEY_PARAM, null);
                if (TextUtils.isEmpty(ivParam)) {
                    // generated once and persisted for later sessions
                    ivParam = KeyStringGenerator.generate(16);
                    securePreference.putString(APP_KEY_PARAM, ivParam);
                }
                // Only the first pass through the lock assigns the cache; later calls skip the
                // block and return the same instance.
                cachedCipher = SessionCipher.create(firstPart, secondPart, keyPart, ivParam);
            }
        }
        return cachedCipher;
    }
}
