/*
 * Keeps one process-wide IFastAppPreferences in a static field. getPreferences returns null until
 * setPreferences is called, and each later call replaces it.
 */
package com.huawei.fastapp.router.prefs;

import com.huawei.fastsdk.IFastAppPreferences;

/**
 * a class which holds IFastAppPreferences
 */
public class FastAppPreferencesHolder {

    private static IFastAppPreferences preferences;

    public static IFastAppPreferences getPreferences() {
        return FastAppPreferencesHolder.preferences;
    }

    public static void setPreferences(IFastAppPreferences preferences) {
        FastAppPreferencesHolder.preferences = preferences;
    }
}
