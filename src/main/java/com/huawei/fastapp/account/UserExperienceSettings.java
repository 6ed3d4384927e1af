/*
 * Answers three device queries. The first asks whether a user-experience component package is
 * installed. The second asks whether secure settings record the user's agreement to take part, and
 * the third asks whether the product locale is zh-CN. The package check runs only on the first
 * call and is cached in static fields, while the other two are read fresh on each call. The caught
 * package-lookup and reflection failures are logged and turn into the cached or false result.
 */
package com.huawei.fastapp.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SettingUtil
 */
public final class UserExperienceSettings {
    private static final String LOG_TAG = "SettingUtil";
    private static final String USER_EXPERIENCE_KEY = "user_experience_involved";
    /**
     * Only this exact setting value counts as agreement.
     */
    private static final int VALUE_AGREED = 1;
    /**
     * Starts true and is cleared only when neither checked package is found.
     */
    private static boolean supportUserExperience = true;
    /**
     * Set after the first check, so later calls return the cached answer without asking the
     * package manager again.
     */
    private static boolean supportChecked = false;

    /**
     * isUserExperienceSupported
     *
     * @param context context
     * @return isUserExperienceSupported
     */
    public static boolean isUserExperienceSupported(Context context) {
        if (!supportChecked) {
            try {
                // The second package is looked up only when the first is missing, and finding
                // either one keeps support true.
                context.getPackageManager().getApplicationInfo(
                        "com.huawei.bd", PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                FastAppLog.info(LOG_TAG, " isSupportUserExperience: bd is not installed");
                try {
                    context.getPackageManager().getApplicationInfo(
                            "com.huawei.lcagent", PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e1) {
                    supportUserExperience = false;
                    FastAppLog.info(LOG_TAG, "isSupportUserExperience: lcagent is not installed");
                }
            }
            supportChecked = true;
            FastAppLog.debug(LOG_TAG, "isSupportUserExperience: has checked，" +
                    " need not check again, isSupportUserExperience = " + supportUserExperience);
        }
        return supportUserExperience;
    }

    /**
     * isUserExperienceInvolved
     *
     * @param context context
     * @return isUserExperienceInvolved
     */
    public static boolean isUserExperienceInvolved(Context context) {
        // -1 is returned when the setting is absent, so an unset value, like 0, reports not
        // involved.
        int userExperienceInvolved = Settings.Secure.getInt(
                context.getContentResolver(), USER_EXPERIENCE_KEY, -1);
        FastAppLog.debug(LOG_TAG, "get settings userExperienceInvolved value, userExperienceInvolved="
                + userExperienceInvolved);
        return userExperienceInvolved == VALUE_AGREED;
    }

    /**
     * determine whether the product locale is zh-CN
     *
     * @return true if the product language is zh and the region is cn
     */
    public static boolean isChineseLocale() {
        String language = "";
        String region = "";
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Its
            // get method is static, so the receiver passed to invoke is ignored.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
            Object languageObject = getMethod.invoke(systemPropertiesClass, "ro.product.locale.language");
            Object regionObject = getMethod.invoke(systemPropertiesClass, "ro.product.locale.region");
            if (languageObject != null) {
                language = IntentUtils.cast(languageObject, String.class, true);
            }
            if (regionObject != null) {
                region = IntentUtils.cast(regionObject, String.class, true);
            }
        } catch (ClassNotFoundException e) {
            FastAppLog.error(LOG_TAG, " getProductConfig ClassNotFoundException.");
        } catch (NoSuchMethodException e) {
            FastAppLog.error(LOG_TAG, " getProductConfig NoSuchMethodException.");
        } catch (IllegalArgumentException e) {
            FastAppLog.error(LOG_TAG, "getProductConfig IllegalArgumentException.");
        } catch (IllegalAccessException e) {
            FastAppLog.error(LOG_TAG, "getProductConfig IllegalAccessException.");
        } catch (InvocationTargetException e) {
            FastAppLog.error(LOG_TAG, "getProductConfig InvocationTargetException.");
        }
        // Both values must match, and case is ignored, so "ZH" and "CN" also count.
        if ("zh".equalsIgnoreCase(language) && "cn".equalsIgnoreCase(region)) {
            return true;
        } else {
            return false;
        }
    }
}
