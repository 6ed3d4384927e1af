/*
 * Reads parental-control and content-rating state from system settings, the app market package and
 * the parent-control app. Most status checks read integers from Settings.Secure and use -1 when a
 * key is absent. Version and metadata checks go through PackageManager, and the two content
 * providers are queried only after AppTrustChecker accepts their authority. Caught failures are
 * logged, often reported to HiAnalyticsReporter, and turned into false, 0 or an empty string
 * rather than rethrown. isAppGallerySupportParentControl combines the version check and the
 * metadata check.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;

public class RpkRestrictionsHelper {

    /**
     * getParentControlIntent uses this same activity class name under both the huawei and the
     * hihonor parent-control packages.
     */
    public static final String CONFIRM_PASSWORD_ACTIVITY = "com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity";
    public static final int CONFIRM_REQUEST_CODE = 2001;
    public static final int OTHER_REQUEST_CODE = 1001;

    public static final String KIDPAD_CONFIRM_PASSWORD_ACTIVITY = "com.huawei.kidpad.parentcontrol.ui.activity.ConfirmPasswordActivity";
    public static final String KIDPAD_PARENT_CONTROL_PACKAGE = "com.huawei.kidpad.parentcontrol";
    public static final int BLOOM_REQUEST_CODE = 926;
    public static final boolean IS_BLOOM_ENABLED = true;
    public static final String JUMP_FOR_BLOOM = "jump_for_bloom";

    /**
     * Unlike the other checks, this one reads a string from Settings.System. Only the exact value
     * true counts; a null context or a missing or empty value gives false.
     */
    public static boolean isKidsModeOpen(Context context) {
        if (context == null) {
            return false;
        }
        String kidsModeStatus = Settings.System.getString(context.getContentResolver(), "kids_mode_is_open");
        if (!TextUtils.isEmpty(kidsModeStatus)) {
            return kidsModeStatus.equals("true");
        }
        return false;
    }

    private static final String TAG = "RpkRestrictionsHelper";
    private static final String CONTENT_SWITCH_KEY = "parentcontrol_contentswitch";
    private static final String APP_INSTALL_KEY = "parentcontrol_appinstall";
    private static final String CHILD_MODE_STATUS_KEY = "childmode_status";
    private static final String GRADE_INFO_KEY = "appmarket_gradeinfo";
    private static final String ISSUPPORT_APP_RATING_KEY = "parentcontrol_issupport_apprating";

    private static final String ACCESS_CONTENT_RESTRICT_KEY = "access_content_restrict";
    private static final String CONTENT_GRADE_URI = "content://com.huawei.appmarket.thirdProviderService.CONTENT_URI/content_grade";
    private static final String APPMARKET_PROVIDER_AUTHORITY = "com.huawei.appmarket.thirdProviderService.CONTENT_URI";
    /**
     * Versions are compared with >=. For example, 100400000 passes both this threshold and the
     * content-grade one, while 100200000 passes only this one.
     */
    private static final int MIN_PARENT_CONTROL_APPMARKET_VERSION = 100102000;
    private static final int MIN_CONTENT_GRADE_APPMARKET_VERSION = 100400000;

    private static final int CHILD_MODE_ON = 1;
    /**
     * Used as the default for every Settings.Secure integer read here, so an absent key never
     * equals the on, enabled or restricted values.
     */
    private static final int STATUS_UNKNOWN = -1;
    private static final int APP_INSTALL_ALLOWED = 1;
    private static final int APP_INSTALL_RESTRICTED = 2;
    private static final int STATUS_ENABLED = 1;

    public int getAppInstallStatus(Context context) {
        int appInstallStatus = Settings.Secure.getInt(context.getContentResolver(), APP_INSTALL_KEY, STATUS_UNKNOWN);
        FastLogUtils.d(TAG, "appInstallStatus: " + appInstallStatus);
        return appInstallStatus;
    }

    /**
     * Returns 0 when the app market package is not installed.
     */
    public int getAppMarketVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail");
        }
        return versionCode;
    }

    public int getChildModeStatus(Context context) {
        int childModeStatus = Settings.Secure.getInt(context.getContentResolver(), CHILD_MODE_STATUS_KEY, STATUS_UNKNOWN);
        FastLogUtils.d(TAG, "childModeStatus: " + childModeStatus);
        return childModeStatus;
    }

    /**
     * The provider's trust is checked first, and an untrusted provider or any caught failure
     * leaves the result empty. Each row overwrites gradeInfo, so when there are several rows the
     * last one wins. If the column is missing, the read throws and is caught, keeping any value
     * read before. The cursor is closed in finally on every path.
     */
    public String getGradeInfoFromAppGallery(Context context) {
        FastLogUtils.d(TAG, "getGradeInfoFromAppGallery");
        if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), APPMARKET_PROVIDER_AUTHORITY)) {
            FastLogUtils.eF(TAG, "get appmarket contentProvider fail, provider is untrusted");
            HiAnalyticsReporter.getInstance().reportError("getAppmarketInfo", "get appmarket contentProvider fail, provider is untrusted", "");
            return "";
        }
        String gradeInfo = "";
        Uri uri = Uri.parse(CONTENT_GRADE_URI);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    gradeInfo = cursor.getString(cursor.getColumnIndex("settings_grade_cache"));
                }
            }
        } catch (SecurityException e) {
            FastLogUtils.eF(TAG, "get appmarket contentProvider fail, SecurityException");
            HiAnalyticsReporter.getInstance().reportError("getAppmarketInfo", "get appmarket contentProvider fail, SecurityException", e.getMessage());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get appmarket contentProvider fail");
            HiAnalyticsReporter.getInstance().reportError("getAppmarketInfo", "get appmarket contentProvider fail", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        FastLogUtils.d(TAG, "getGradeInfoFromAppGallery: " + gradeInfo);
        return gradeInfo;
    }

    /**
     * Settings.Secure.getString returns null when the key is absent, so callers can get null here,
     * not an empty string.
     */
    public String getGradeInfoFromSettingsDb(Context context) {
        String gradeInfo = Settings.Secure.getString(context.getContentResolver(), GRADE_INFO_KEY);
        FastLogUtils.d(TAG, "getGradeInfoFromSettingsDB: " + gradeInfo);
        return gradeInfo;
    }

    /**
     * On Honor devices the hihonor package is used if it is installed. Otherwise the huawei
     * package is used, but only when it is installed; if neither is, the result is null. On other
     * devices the huawei intent is returned without any install check. Example: an Honor device
     * with only the huawei package installed gets the huawei intent.
     */
    public Intent getParentControlIntent(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();

        if (DeviceInfoUtil2.isHonorDevice()) {
            if (DeviceChecker.isPackageInstalled(context, "com.hihonor.parentcontrol")) {
                intent.setClassName("com.hihonor.parentcontrol"
                                ,CONFIRM_PASSWORD_ACTIVITY);
                return intent;
            } else if (!DeviceChecker.isPackageInstalled(context, "com.huawei.parentcontrol")) {
                return null;
            }
        }

        intent.setClassName("com.huawei.parentcontrol", CONFIRM_PASSWORD_ACTIVITY);
        return intent;
    }

    /**
     * The package is chosen by device brand, as in getParentControlIntent, but with no install
     * check; a missing package gives 0.
     */
    public int getParentControlVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName;
            if (DeviceInfoUtil2.isHonorDevice()) {
                packageName = "com.hihonor.parentcontrol";
            } else {
                packageName = "com.huawei.parentcontrol";
            }
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get parentControl versionCode fail");
        }
        return versionCode;
    }

    /**
     * Returns true only when the metadata holds access_content_restrict equal to 1. A missing
     * applicationInfo, metadata bundle or key gives false. Bundle.getInt returns 0 for a value
     * that is not an int, which also gives false.
     */
    public boolean isAppGalleryMetaSupport(Context context) {
        int accessContentRestrict;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = info.applicationInfo;
            if (applicationInfo == null) {
                return false;
            }
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.containsKey(ACCESS_CONTENT_RESTRICT_KEY)) {
                accessContentRestrict = metaData.getInt(ACCESS_CONTENT_RESTRICT_KEY);
                FastLogUtils.d(TAG, "isAppGalleryMetaSupport meta: " + accessContentRestrict);
                return accessContentRestrict == STATUS_ENABLED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get appmarket meta fail, NameNotFoundException");
            HiAnalyticsReporter.getInstance().reportError("getAppmarketInfo", "get appmarket meta fail, NameNotFoundException", e.getMessage());
        }
        return false;
    }

    /**
     * Needs app market version 100400000 or later. A missing package is logged, reported and gives
     * false.
     */
    public boolean isAppGallerySupportContentGrade(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_CONFIGURATIONS);
            int versionCode = info.versionCode;
            FastLogUtils.d(TAG, "isAppGallerySupportContentGrade versionCode: " + versionCode);
            return versionCode >= MIN_CONTENT_GRADE_APPMARKET_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail, NameNotFoundException");
            HiAnalyticsReporter.getInstance().reportError("getAppmarketInfo", "get appmarket versionCode fail, NameNotFoundException", e.getMessage());
        }
        return false;
    }

    /**
     * The && short-circuits, so the metadata is read only when the version check passes.
     */
    public boolean isAppGallerySupportParentControl(Context context) {
        boolean isAppGallerySupportParentControl = isAppGalleryVersionSupport(context)
            && isAppGalleryMetaSupport(context);
        FastLogUtils.d(TAG, "isAppGallerySupportParentControl: " + isAppGallerySupportParentControl);
        return isAppGallerySupportParentControl;
    }

    public boolean isAppGalleryVersionSupport(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_CONFIGURATIONS);
            int versionCode = info.versionCode;
            FastLogUtils.d(TAG, "isAppGalleryVersionSupport versionCode: " + versionCode);
            return versionCode >= MIN_PARENT_CONTROL_APPMARKET_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail, NameNotFoundException");
            HiAnalyticsReporter.getInstance().reportError("getAppmarketInfo", "get appmarket versionCode fail, NameNotFoundException", e.getMessage());
        }
        return false;
    }

    /**
     * Only status 2 counts. Allowed (1) and an absent key (-1) both give false.
     */
    public boolean isAppInstallRestricted(Context context) {
        return getAppInstallStatus(context) == APP_INSTALL_RESTRICTED;
    }

    /**
     * Only 1 means on; an absent key reads as -1 and gives false.
     */
    public boolean isChildModeOn(Context context) {
        return getChildModeStatus(context) == CHILD_MODE_ON;
    }

    /**
     * Only the value 1 counts as on; an absent key reads as -1 and gives false.
     */
    public boolean isMainSwitchOn(Context context) {
        int mainSwitchStatus = Settings.Secure.getInt(context.getContentResolver(), CONTENT_SWITCH_KEY, STATUS_UNKNOWN);
        FastLogUtils.d(TAG, "MainSwitchStatus: " + mainSwitchStatus);
        return mainSwitchStatus == STATUS_ENABLED;
    }

    /**
     * Always asks the huawei parent-control authority, whatever the device brand, after a trust
     * check on it. The provider's isSupportAppRating call returns a Bundle whose flag is read with
     * false as the default. A null Bundle, an untrusted provider or a caught failure all give
     * false.
     */
    public boolean isParentControlSupportAppRating(Context context) {
        Uri uri = Uri.parse("content://" + "com.huawei.parentcontrol");
        boolean isSupportAppRating = false;
        if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), "com.huawei.parentcontrol")) {
            FastLogUtils.eF(TAG, "get isSupportAppRating fail, provider is untrusted");
            HiAnalyticsReporter.getInstance().reportError("getParentControlInfo", "get isSupportAppRating fail, provider is untrusted", "");
            return isSupportAppRating;
        }
        try {
            Bundle bundle = context.getContentResolver().call(uri, "isSupportAppRating", null, null);
            if (bundle != null) {
                isSupportAppRating = bundle.getBoolean(ISSUPPORT_APP_RATING_KEY, false);
            }
        } catch (IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "get isSupportAppRating fail, IllegalArgumentException");
            HiAnalyticsReporter.getInstance().reportError("getParentControlInfo", "get isSupportAppRating fail, IllegalArgumentException", e.getMessage());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get isSupportAppRating fail");
            HiAnalyticsReporter.getInstance().reportError("getParentControlInfo", "get isSupportAppRating fail", e.getMessage());
        }
        FastLogUtils.d(TAG, "isParentControlSupportAppRating: " + isSupportAppRating);
        return isSupportAppRating;
    }
}
