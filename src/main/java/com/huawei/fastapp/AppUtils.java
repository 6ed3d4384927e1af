package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;

/**
 * Helpers about installed apps and the running rpk.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * The name of an installed quick app as the app center records it; the package name when it has none.
     */
    public static String getAppName(Context context, String packageName) {
        if (context == null || packageName == null) {
            return packageName;
        }
        AppUsageInfo item = new FastAppDBManager(context).getInstalledAppInfo(packageName);
        return item == null || TextUtils.isEmpty(item.getAppName()) ? packageName : item.getAppName();
    }

    /**
     * The minimum platform version the running rpk declares; 0 when no rpk runs.
     */
    public static int getCurrentRpkVersion() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        return appInfo == null ? 0 : appInfo.getMinPlatformVersion();
    }

    public static boolean hasLauncherActivity(Context context) {
        if (context == null) {
            return false;
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launcher != null;
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Adds the rpk detail extras: detail type, detail page url and exemption type.
     */
    public static Intent putRpkExtras(Intent intent, int detailType, String showDetailUrl, int exemptionType) {
        if (intent != null) {
            intent.putExtra("rpk_detail_type", detailType);
            intent.putExtra("rpk_show_detail_url", showDetailUrl);
            intent.putExtra("rpk_exemption_type", exemptionType);
        }
        return intent;
    }
}
