/*
 * Reads and writes string sets in the private "preference_store" SharedPreferences file, fetching
 * it anew on each call from the app environment's context. When that context is null, reads return
 * the given default and writes are dropped without notice.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide preferences (e.g. the ids of red dots already seen), kept in one SharedPreferences file.
 */
public class PreferenceStore {
    private static final String PREFERENCE_NAME = "preference_store";

    public PreferenceStore() {
    }

    private static PreferenceStore sInstance;

    /**
     * Creates the shared instance on first use; synchronized so two first callers can't each
     * create one. The public constructor still allows other instances, which use the same file.
     */
    public static synchronized PreferenceStore getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceStore();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        Context context = AppEnvironment.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValues;
        }
        Set<String> values = preferences.getStringSet(key, defValues);
        // SharedPreferences' own set must not be modified: hand out a copy.
        return values == null ? null : new HashSet<>(values);
    }

    /**
     * apply writes to disk asynchronously, so a failure to persist is not reported to the caller.
     */
    public void putStringSet(String key, Set<String> values) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putStringSet(key, values).apply();
        }
    }

}
