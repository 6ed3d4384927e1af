/*
 * Reads and writes string preferences for agreement data, and exposes agreement and region checks
 * plus activity hooks. Reads choose storage by device provisioning. Before setup completes they go
 * straight to FastAppPreferences. Afterwards they use a DPreferenceWrapper named FastAppPrefs,
 * falling back to FastAppPreferences on any exception. Writes skip the provisioning check but use
 * the same primary-then-fallback order.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;

public final class PrivacyHelper {

    public static final String CHINA = "China";
    public static final String HONGKONG = "Hongkong";
    public static final String EUROPE = "Europe";

    public static void initAgreement(Context context, EngineStartParams params) {
    }

    public static boolean isAgreementSigned(Context context) {
        return true;
    }

    public static void requestAgreementState(Context context, @NonNull DataCallback<Integer> callback) {

    }

    public static String getAgreementVersion(Context context) {
        // Null when no version is stored in whichever store getPreference selects.
        return getPreference(context, "agreement_version", null);
    }

    public static String getPreference(Context context, String key, String defValue) {
        // Until device setup is complete, reads bypass the DPreferenceWrapper store entirely.
        if (isNotProvisioned(context)) {
            return FastAppPreferences.getInstance(context).getString(key, defValue);
        }

        try {
            return getPrefs(context).getString(key, defValue);
        } catch (Exception e) {
            return FastAppPreferences.getInstance(context).getString(key, defValue);
        }
    }

    public static String getPrefsKey(String key) {
        return "";
    }

    private static DPreferenceWrapper getPrefs(Context context) {
        // A new wrapper is built on every call rather than cached.
        return new DPreferenceWrapper(context, "FastAppPrefs");
    }

    /**
     * device provisioned 判断
     *
     * @param context 上下文
     * @return boolean true：已经完成设备设置，false：没有完成
     */
    private static boolean isDeviceProvisioned(@NonNull Context context) {
        // A missing setting reads as 0, so an absent flag counts as not provisioned.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    /**
     * device provisioned 未完成判断
     *
     * @param context 上下文
     * @return boolean true：没有完成首次设置，false：已经完成
     */
    public static boolean isNotProvisioned(@NonNull Context context) {
        return !isDeviceProvisioned(context);
    }

    public static boolean isSupportedRegion(Context context) {
        return false;
    }

    public static void handleIntent(Activity activity, Intent intent) {
    }

    public static void handleIntentWithFlag(Activity activity, Intent intent, boolean quickAppOpenFromNotificationFlag) {
    }

    public static void initActivity(Activity activity) {
        // Same as initActivityWithName with a null task name.
        initActivityWithName(activity, null);
    }

    public static void initActivityWithName(Activity activity, @Nullable String taskName) {

    }

    /**
     * 写数据到preference
     */
    public static void putPreference(Context context, String key, String value) {
        try {
            // Any exception from the primary store sends the value to FastAppPreferences through
            // putString2.
            getPrefs(context).putString(key, value);
        } catch (Exception e) {
            FastAppPreferences.getInstance(context).putString2(key, value);
        }
    }

    public static String passThrough(String userId) {
        return userId;
    }

}
