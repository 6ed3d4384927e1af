/*
 * Opens the system app details screen for a package and adjusts user-facing strings to a device
 * flag. init sets hwOptB when the system property ro.config.hw_optb equals "156" and loads
 * localized WLAN and Wi-Fi labels; until it runs, the flag is false and the hard-coded labels
 * apply. selectByHwOpt and replaceWifiLabels read that flag to choose a resource id or to swap a
 * Wi-Fi spelling for the WLAN label.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.fastapp.DeviceUtil;

public abstract class AppSettingUtil {
    private static final String TAG = "AppSettingUtil";
    private static final String EXTRA_PKG_NAME_OLD = "com.android.settings.ApplicationPkgName";
    private static final String EXTRA_PKG_KEY = "pkg";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";

    private static boolean hwOptB;
    private static final String HW_OPTB_CODE = "156";
    private static String wlanLabel = "WLAN";
    private static String wifiLabel = "WiFi";
    private static String wiFiLabel = "Wi-Fi";
    private static String wiFiUpperLabel = "WI-FI";


    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. API 9 and later
     * use ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI. Older levels name the
     * settings class directly, passing the package under "pkg" on API 8 and under the older key
     * before that. Any failure is only logged.
     */
    public static void openAppDetails(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            int apiVersion = Build.VERSION.SDK_INT;
            if (apiVersion >= 9) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                final Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            } else {
                final String appPkgName = (8 == apiVersion ? EXTRA_PKG_KEY : EXTRA_PKG_NAME_OLD);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_CLASS);
                intent.putExtra(appPkgName, packageName);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            HiAppLogger.info2(TAG, "showInstalledAppDetails error");
        }
    }

    /**
     * isCnFallback always returns false, so this is true unless the language is "zh" and the
     * country is "CN".
     */
    public static boolean isNonChineseRegion() {
        return isCnFallback() || !(DeviceUtil.getLanguage().equals("zh") && DeviceUtil.getCountry().equals("CN"));
    }

    public static boolean getHwOptB() {
        return hwOptB;
    }

    public static void init(Context context) {
        // The flag is set before the context check, so it is refreshed even when context is null
        // and the labels are not.
        hwOptB = HW_OPTB_CODE.equals(SystemPropertiesEx.get("ro.config.hw_optb", ""));
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (null == resources) {
            return;
        }
        wlanLabel = context.getString(R.string.wlan_str);
        wifiLabel = context.getString(R.string.wifi_str);
        // wiFiUpperLabel is not reloaded and stays "WI-FI".
        wiFiLabel = context.getString(R.string.wi_fi_str);
    }

    /**
     * Example: selectByHwOpt(a, b) returns a when init found the property equal to "156",
     * otherwise b.
     */
    public static int selectByHwOpt(int hwOptrBResId, int otherResId) {
        if (getHwOptB()) {
            return hwOptrBResId;
        } else {
            return otherResId;
        }
    }

    public static String getReplacedResString(Context context, int resId) {
        return replaceWifiLabels(context.getString(resId));
    }

    /**
     * Null gives "". Only the first spelling found, tried in the order wifiLabel, wiFiLabel,
     * wiFiUpperLabel, is replaced, though every occurrence of it is replaced. With the default
     * labels and the flag set, "Connect to WiFi" becomes "Connect to WLAN".
     */
    public static String replaceWifiLabels(String str) {
        if (str == null) {
            return "";
        }
        String result = str;
        if (getHwOptB() || isCnFallback()) {
            if (str.contains(wifiLabel)) {
                result = str.replace(wifiLabel, wlanLabel);
            } else if (str.contains(wiFiLabel)) {
                result = str.replace(wiFiLabel, wlanLabel);
            } else if (str.contains(wiFiUpperLabel)) {
                result = str.replace(wiFiUpperLabel, wlanLabel);
            }
        }
        return result;
    }

    public static String getFormattedString(Context context, int resId, int value) {
        return context.getString(resId, value);
    }

    private static boolean isCnFallback(){
        return false;
    }


}
