/*
 * Thin wrapper over one private SharedPreferences file for reading and writing strings.
 */
package com.huawei.hms.game;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    protected SharedPreferences preferences;

    /**
     * Fails at construction on a null context, so later calls never need a context.
     */
    public PreferenceStore(Context context, String fileName) {
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return preferences != null ? preferences.getString(key, "") : "";
    }

    public boolean putString(String key, String value) {
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // commit writes synchronously and returns whether the write succeeded.
            return editor.putString(key, value).commit();
        } else {
            return false;
        }
    }
}
