package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppPreferences;

/**
 * holder for {@link IFastAppPreferences}.
 *
 */
public class FastAppPreferencesHolder {
    /**
     * Process-wide and null until setPreferences runs. getPreferences returns null before then.
     */
    private static IFastAppPreferences preferences;

    /**
     * get preferences.
     *
     * @return preferences
     */
    public static IFastAppPreferences getPreferences() {
        return preferences;
    }

    /**
     * set fast app preferences.
     *
     * @param preferences fast app preferences
     */
    public static void setPreferences(IFastAppPreferences preferences) {
        // A later call replaces the earlier instance.
        FastAppPreferencesHolder.preferences = preferences;
        FastLogUtils.iF("FastAppPreferencesUtil", "setFastAppPreferences end");
    }
}
