// Stands in for the maker's secure-coding library: com.huawei.secure.android.common.intent.SafeBundle, a
// Bundle whose values are read without letting a malformed entry throw.
package com.huawei.secure.android.common.intent;

import android.os.Bundle;
import android.util.Log;

public class SafeBundle {
    private final Bundle bundle;

    public SafeBundle(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (RuntimeException e) {
            Log.e("SafeBundle", "getString exception: " + e.getMessage());
            return "";
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return bundle.getString(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        try {
            return bundle.getInt(key);
        } catch (RuntimeException e) {
            Log.e("SafeBundle", "getInt exception: " + e.getMessage());
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        try {
            return bundle.getBoolean(key);
        } catch (RuntimeException e) {
            Log.e("SafeBundle", "getBoolean exception: " + e.getMessage());
            return false;
        }
    }

    public SafeBundle putBoolean(String key, boolean value) {
        try {
            bundle.putBoolean(key, value);
        } catch (RuntimeException e) {
            Log.e("SafeBundle", "putBoolean exception: " + e.getMessage());
        }
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
