package com.huawei.fastapp.app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;

/**
 * user agreement preferences
 *
 */
public final class AgreementPrefs {

    public static final String REGION_CHINA = "China";
    public static final String REGION_HONGKONG = "Hongkong";
    public static final String REGION_EUROPE = "Europe";

    /**
     * Show the agreement dialog without a region
     *
     * @param context current activity
     */
    public static void showAgreement(Activity context) {
        showAgreementDialog(context, null);
    }

    /**
     * get privacy version
     *
     * @param context current activity
     */
    public static String getAgreementVersion(Context context) {
        // Returns null when no version has been stored.
        String result = getPreference(context, "agreement_version", null);
        return result;
    }

    /**
     * get the FastAppPrefs store
     *
     * @param context current activity
     */
    private static com.huawei.fastapp.app.storage.dpreference.PreferenceStore
    getFastAppPrefs(Context context) {
        // Each call creates a new store object over the "FastAppPrefs" store.
        return new com.huawei.fastapp.app.storage.dpreference.PreferenceStore(context, "FastAppPrefs");
    }

    /**
     * deal with the privacy intent, currently does nothing
     *
     * @param context current activity
     * @param intent
     */
    public static void handleAgreementIntent(Activity context, Intent intent) {
    }

    /**
     * cancel the agreement, currently does nothing.
     *
     * @param context current activity
     */
    public static void cancelAgreement(Context context) {
    }

    /**
     * show the dialog of agreement, currently does nothing.
     *
     * @param context context
     * @param region  packaging region
     */
    public static void showAgreementDialog(Activity context, @Nullable String region) {
    }

    /**
     * check user agreement is needed or not, currently always false.
     *
     * @param context context
     * @return is needed or not
     */
    public static boolean isAgreementNeeded(Context context) {
        return false;
    }

    /**
     * get the default string, currently always empty.
     *
     * @param key        the key
     * @return the default value
     */
    public static String getDefaultString(String key) {
        return "";
    }

    /**
     * get preference
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the preference
     */
    public static String getPreference(Context context, String key, String defaultValue) {
        // Before device setup is complete, reads skip the PreferenceStore and go to
        // FastAppPreferences. Any exception from the store also falls back there.
        if (isNotProvisioned(context)) {
            return FastAppPreferences.getInstance(context).getString(key, defaultValue);
        }
        try {
            return getFastAppPrefs(context).getString(key, defaultValue);
        } catch (Exception e) {
            return FastAppPreferences.getInstance(context).getString(key, defaultValue);
        }
    }

    /**
     * put preference
     *
     * @param key   the key
     * @param value the value
     */
    public static void putPreference(Context context, String key, String value) {
        // Unlike getPreference, writes ignore the provisioning state. They go to the store and use
        // FastAppPreferences only when the store throws.
        try {
            com.huawei.fastapp.app.storage.dpreference.PreferenceStore fastAppPrefs =
                    getFastAppPrefs(context);
            fastAppPrefs.putString(key, value);
        } catch (Exception e) {
            FastAppPreferences.getInstance(context).putString(key, value);
        }
    }

    /**
     * is device provisioned
     *
     * @param context context
     * @return is provisioned or not
     */
    private static boolean isDeviceProvisioned(@NonNull Context context) {
        String DEVICE_PROVISIONED = "device_provisioned";
        // The platform sets this global to 1 once setup has finished. A missing value reads as 0,
        // which counts as not provisioned.
        return Settings.Global.getInt(context.getContentResolver(), DEVICE_PROVISIONED, 0) == 1;
    }

    /**
     * is not provisioned
     *
     * @param context context
     * @return is not provisioned
     */
    public static boolean isNotProvisioned(@NonNull Context context) {
        return !(isDeviceProvisioned(context));
    }

    /**
     * report an agreement event, currently does nothing
     *
     * @param context context
     * @param label   label
     * @param param   param
     * @param value   value
     */
    public static void reportAgreementEvent(Context context, String label, String param,
                                            String value) {
    }
}
