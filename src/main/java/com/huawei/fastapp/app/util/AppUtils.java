/*
 * Static helpers for URLs, installed packages and intents, with no state kept between calls.
 * openDeepLink reads the link from the page parameters and picks out its scheme. Where the scheme
 * needs it, it checks through isPackageInstalled for the market or HMS package, then starts a VIEW
 * intent. putRpkExtras adds three fixed extra keys to an intent the caller supplies.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.utils.HMSPackageManager;

public class AppUtils {
    public static final String HUAWEI_CDC_PACKAGE = "com.huawei.appgallery.cdc";
    public static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";
    public static final String TARGET_DEEP_LINK_KEY = "targetDeepLink";
    private static final String TAG = "AppUtils";
    private static final String ACTION_VIEW = "android.intent.action.VIEW";

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 打开pageParams中targetDeepLink指定的链接，只支持部分scheme，且目标应用需已安装
     */
    public static void openDeepLink(Context context, JSONObject pageParams) {
        if (context == null) {
            FastAppLog.error(TAG, "context = null");
            return;
        }
        Intent intent = new Intent(ACTION_VIEW);
        if (pageParams == null) {
            FastAppLog.error(TAG, "pageParams = null");
            return;
        }
        // A missing key gives null and ends here. An empty string passes on and is then dropped by
        // the scheme check.
        String deepLink = pageParams.getString(TARGET_DEEP_LINK_KEY);

        if (deepLink == null) {
            FastAppLog.error(TAG, "targetDeepLink = null");
            return;
        }
        String scheme = deepLink.substring(0, Math.min(deepLink.indexOf(":") + 3, deepLink.length()));
        // Market links need the app market installed and hwid links need the HMS package; higame
        // and educenter open without a check, and any other scheme is dropped silently.
        if ("hiapp://".equals(scheme) || "hiapplink://".equals(scheme)) {
            if (!isPackageInstalled(context, APP_MARKET_PACKAGE)) {
                return;
            }
        } else if ("hwid://".equals(scheme)) {
            if (!isPackageInstalled(context,
                    HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName())) {
                return;
            }
        } else if (!"higame://".equals(scheme) && !"educenter://".equals(scheme)) {
            return;
        }
        // Failures in Uri.parse or startActivity, such as no activity able to open the link, are
        // caught and only logged.
        try {
            Uri uri = Uri.parse(deepLink);
            // Required because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            FastAppLog.error(TAG , "Exception");
        }
    }

    /**
     * A null context or an unknown package both give false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            if (context != null) {
                // getPackageInfo throws NameNotFoundException for an absent package, which leaves
                // packageInfo null.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG , "NameNotFoundException");
        }
        return packageInfo != null;
    }


    /**
     * 传递rpk参数
     */
    public static Intent putRpkExtras(Intent intent, int detailType, String showDetailUrl, int exemptionType) {
        // A null intent is returned as null with nothing added.
        if (intent != null) {
            // Each call overwrites any earlier value under these keys, and a null showDetailUrl is
            // stored as a null extra.
            intent.putExtra("rpk_detail_type", detailType);
            intent.putExtra("rpk_show_detail_url", showDetailUrl);
            intent.putExtra("rpk_exemption_type", exemptionType);
        }
        return intent;
    }

}
