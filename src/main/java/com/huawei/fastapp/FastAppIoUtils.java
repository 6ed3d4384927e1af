/*
 * Closes streams without throwing, and reads or writes string preferences in the "FastAppPrefs"
 * store through DPreferenceWrapper, falling back to FastAppPreferences whenever that wrapper
 * throws.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.Closeable;
import java.io.IOException;

public class FastAppIoUtils {
    private static final String TAG = "IoUtils";

    /**
     * A null argument is ignored; an IOException on close is logged, not rethrown.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                FastLogUtils.e(TAG, "closeStream IOException");
            }
        }
    }

    public static String getSharedValue(Context context, String key, String defaultValue) {
        String value = null;
        try {
            // A new wrapper is built per call; any exception from it switches to the
            // FastAppPreferences instance with the same key and default.
            value = getPreferences(context).getString(key, defaultValue);
        } catch (Exception throwable) {
            value = FastAppPreferences.getInstance(context).getString(key, defaultValue);
        }
        return value;
    }

    private static DPreferenceWrapper getPreferences(Context context) {
        return new DPreferenceWrapper(context, "FastAppPrefs");
    }

    public static void putSharedValue(Context context, String key, String value) {
        try {
            getPreferences(context).putString(key, value);
        } catch (Exception throwable) {
            // Fallback writes go through putString2.
            FastAppPreferences.getInstance(context).putString2(key, value);
        }
    }
}
