/*
 * Stores strings in the "hms.game.login.info" preferences file as Base64 of their UTF-8 bytes and
 * decodes them on read. Each call opens a new PreferenceStore. Failures are logged and swallowed
 * rather than thrown.
 */
package com.huawei.hms.game;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;

public class SecretStore {

    private static SecretStore instance = new SecretStore();

    private SecretStore() {

    }

    public static SecretStore getInstance() {
        return instance;
    }

    /**
     * Returns null on any failure, the empty string when the key is absent, and otherwise the
     * decoded text.
     */
    public String getSecretString(Context context, String name) {
        String content = null;
        try {
            PreferenceStore preferenceStore = new PreferenceStore(context, "hms.game.login.info");

            content = preferenceStore.getString(name);
            if (!TextUtils.isEmpty(content)) {
                byte[] decode = Base64.decode(content);
                content = new String(decode, "UTF-8");
            }
        } catch (Exception e) {
            HMSLog.e("HuaweiGameApiImpl", "getSecretString error:" + e.getMessage());
        }
        return content;
    }

    /**
     * A null context or null content throws inside the try and is only logged, so the value is not
     * saved. The commit result from putString is ignored.
     */
    public void putSecretString(Context context, String name, String content) {
        try {
            byte[] data = content.getBytes("UTF-8");
            String hashtext = Base64.encode(data);
            PreferenceStore preferenceStore = new PreferenceStore(context, "hms.game.login.info");
            preferenceStore.putString(name, hashtext);
        } catch (Exception e) {
            HMSLog.e("HuaweiGameApiImpl", "putSecretString error:" + e.getMessage());
        }
    }
}
