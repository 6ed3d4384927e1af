/*
 * Returns the device key part, creating it on the first call: 16 SecureRandom bytes written as hex
 * and stored under one key of the DeviceSessionV4 preferences, which later calls read back
 * unchanged.
 */
package app.device;

import android.text.TextUtils;

import app.storage.BaseSharedPref;
import app.storage.SharedPreferencesWrapper;

import java.security.SecureRandom;

/**
 * The device's part of the local crypto key: random, made once and kept in the device session file.
 */
public final class DeviceIdentity {
    private static final String PREF_NAME = "DeviceSessionV4";

    private static final String KEY_PART = "device_key_part";

    private static final int PART_BYTES = 16;

    private static final Object LOCK = new Object();

    private DeviceIdentity() {
    }

    public static String getKeyPart() {
        // Makes the read, check and write one step, so two threads on a first call don't store
        // different parts.
        synchronized (LOCK) {
            BaseSharedPref pref = new SharedPreferencesWrapper(PREF_NAME);
            String part = pref.getString(KEY_PART, null);
            if (TextUtils.isEmpty(part)) {
                byte[] bytes = new byte[PART_BYTES];
                new SecureRandom().nextBytes(bytes);
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two lowercase digits, for example 10 gives "0a", so a part
                    // is always 32 characters.
                    builder.append(String.format("%02x", b & 0xff));
                }
                part = builder.toString();
                pref.putString(KEY_PART, part);
            }
            return part;
        }
    }
}
