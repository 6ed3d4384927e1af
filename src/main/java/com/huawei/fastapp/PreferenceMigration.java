package com.huawei.fastapp;

import android.content.SharedPreferences;

/**
 * migrate() receives no SharedPreferences, so implementations must locate their own.
 */
public interface PreferenceMigration {
    /**
     * Check if preference needs migration.
     *
     * @param sharedPreferences The SharedPreference instance
     * @return true if migration is needed
     */
    boolean shouldMigrate(SharedPreferences sharedPreferences);

    /**
     * Execute migration with pref.
     */
    void migrate();
}
