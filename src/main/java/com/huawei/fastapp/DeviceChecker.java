/*
 * Static helpers that look up rpk information, check what is installed and open info pages or deep
 * links. App lookups try the local FastAppDBManager record first and fall back to a RpkInfoManager
 * request. jumpToDeepLinkWithReport accepts only a fixed set of URI schemes, some of them only
 * when a package is installed, and reports each jump it starts. jumpToRpkManagePage runs its work
 * through ThreadUtils, loads a rounded icon when no local record exists, and ends in
 * startAppInfoPage.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.utils.DeviceInfoUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ThreadUtils;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.quickapp.QuickAppManager;

import java.util.List;

public class DeviceChecker {
    public static final int DEFAULT_VERSION_CODE = 1078;

    public static final int VERSION_CODE = 1078;

    public static final int NEW_VERSION_CODE = 1079;

    public static final String TARGET_DEEP_LINK_KEY = "targetDeepLink";

    public static final String CDC_PACKAGE_NAME = "com.huawei.appgallery.cdc";

    public static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";

    public static final String GAME_PACKAGE_NAME = "com.petal.litegames";

    private static final String LOG_TAG = "AppUtils";

    private static final String VIEW_ACTION = "android.intent.action.VIEW";

    /**
     * Entry to the info page that the icon loader posts once the icon is ready.
     */
    static void openAppInfo(Context context, AppUsageInfo appUsageInfo) {
        startAppInfoPage(context, appUsageInfo);
    }

    /**
     * Uses the local record's name. When that is missing or empty, it asks RpkInfoManager, and
     * returns null or empty if the request yields nothing.
     */
    public static String getAppName(Context context, String packageName) {
        FastAppDBManager loader = new FastAppDBManager(context);
        AppUsageInfo appUsageInfo = loader.getInstalledAppInfo(packageName);
        String result = appUsageInfo != null ? appUsageInfo.getAppName() : null;
        if (TextUtils.isEmpty(result)) {
            FastLogUtils.w(LOG_TAG, "getAppName, but can not find use history in cache.");
            ShareInfoResponse shareInfoResponse = RpkInfoManager.getInstance()
                    .requestRpkInfo(packageName, context.getApplicationContext(), true);
            if (shareInfoResponse == null) {
                FastLogUtils.e(LOG_TAG, "Can not get app base info");
                return result;
            }
            result = shareInfoResponse.getName();
        }
        return result;
    }

    /**
     * Type 0 with the local record when that record has a non-empty package name. Otherwise type 1
     * with the request response. It stays -1, with both fields null, when neither source yields
     * anything. The request here passes false as its last argument, unlike the other lookups.
     */
    public static CurrentRpkInfo getCurrentRpkInfo(Activity context, String packageName) {
        CurrentRpkInfo currentRpkInfo = new CurrentRpkInfo();
        currentRpkInfo.setType(-1);
        currentRpkInfo.setAppUsageInfo(null);
        currentRpkInfo.setShareInfo(null);
        FastAppDBManager loader = new FastAppDBManager(context);
        AppUsageInfo appUsageInfo = loader.getInstalledAppInfo(packageName);
        String result = null;
        if (appUsageInfo != null) {
            result = appUsageInfo.getPackageName();
        }
        if (!TextUtils.isEmpty(result)) {
            currentRpkInfo.setType(0);
            currentRpkInfo.setAppUsageInfo(appUsageInfo);
        } else {
            FastLogUtils.w(LOG_TAG, "getIsGameApp, but can not find use history in cache.");
            ShareInfoResponse shareInfoResponse = RpkInfoManager.getInstance()
                    .requestRpkInfo(packageName, context.getApplicationContext(), false);
            if (shareInfoResponse != null) {
                currentRpkInfo.setType(1);
                currentRpkInfo.setShareInfo(shareInfoResponse);
            }
        }
        FastLogUtils.i(LOG_TAG, "getCurrentRpkInfo type =" + currentRpkInfo.getType());
        return currentRpkInfo;
    }

    /**
     * A null intent is returned unchanged and gets no extras.
     */
    public static Intent putRpkExtras(Intent intent, int rpkDetailType, String url, int rpkExemptionType) {
        if (intent != null) {
            intent.putExtra("rpk_detail_type", rpkDetailType);
            intent.putExtra("rpk_show_detail_url", url);
            intent.putExtra("rpk_exemption_type", rpkExemptionType);
        }
        return intent;
    }

    /**
     * Minimum platform version of the running app, or 0 when no app info is available.
     */
    public static int getCurrentRpkVersion() {
        com.huawei.fastapp.core.RuntimeAppInfo appInfo = com.huawei.fastapp.core.AppRuntime.INSTANCE.getCurrentAppInfo();
        return appInfo != null ? appInfo.getMinPlatformVersion() : 0;
    }

    /**
     * Returns NEW_VERSION_CODE, not VERSION_CODE or DEFAULT_VERSION_CODE, which both hold 1078.
     */
    public static int getVersionCode() {
        return NEW_VERSION_CODE;
    }

    public static String getVersionName() {
        return "1.079";
    }

    /**
     * True only if the host package from QuickAppManager has at least one MAIN/LAUNCHER activity;
     * a null context gives false.
     */
    public static boolean hasLauncherActivity(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setAction("android.intent.action.MAIN");
        intent.setPackage(QuickAppManager.getHostPackageName());
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list != null ? (list.size() > 0) : false;
    }

    /**
     * A null context or an unknown package gives false; the lookup failure is logged, not thrown.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            if (context != null) {
                packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 16384);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            FastLogUtils.e(DeviceChecker.LOG_TAG, "NameNotFoundException");
        }
        return packageInfo != null;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void jumpToDeepLink(Context context, JSONObject pageParams) {
        jumpToDeepLinkWithReport(context, pageParams, null, null);
    }

    /**
     * Opens targetDeepLink with a VIEW intent. An unlisted scheme, or a scheme whose required
     * package is absent, returns with no jump and no error log. Only a null context, pageParams or
     * targetDeepLink reaches the error log at the end.
     */
    public static void jumpToDeepLinkWithReport(Context context, JSONObject pageParams, String packageName,
            String appVersion) {
        String errMessage = "";
        if (context != null) {
            final Intent intent = new Intent(DeviceChecker.VIEW_ACTION);
            if (pageParams == null) {
                errMessage = "pageParams = null";
            } else {
                String targetDeepLink = pageParams.getString(TARGET_DEEP_LINK_KEY);
                if (targetDeepLink != null) {
                    // scheme part including "://"
                    int schemeEnd = Math.min(targetDeepLink.indexOf(":") + 3, targetDeepLink.length());
                    String host = targetDeepLink.substring(0, schemeEnd);
                    FastLogUtils.d(LOG_TAG, "host = " + host);
                    // App market links open only if that package is installed.
                    if ("hiapp://".equals(host) || "hiapplink://".equals(host)) {
                        if (!isPackageInstalled(context, APP_MARKET_PACKAGE_NAME)) {
                            return;
                        }
                    } else if ("hwmediacenter://".equals(host) || "hwt://".equals(host) || "hwfmradio://".equals(host)
                            || "himovie://".equals(host)) {
                        FastLogUtils.d(LOG_TAG, targetDeepLink);
                    } else if ("hihonormusic://".equals(host)) {
                        FastLogUtils.d(LOG_TAG, targetDeepLink);
                    } else if ("hwid://".equals(host)) {
                        // Account links need the HMS package named by HMSPackageManager to be
                        // installed.
                        if (!isPackageInstalled(context,
                                HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName())) {
                            return;
                        }
                    } else if ("huaweischeme://".equals(host) || "huaweihealth://".equals(host)) {
                        FastLogUtils.d(LOG_TAG, targetDeepLink);
                    } else if ("petallitegames://".equals(host)) {
                        if (!isPackageInstalled(context, GAME_PACKAGE_NAME)) {
                            return;
                        }
                    } else if (!"higame://".equals(host) && !"educenter://".equals(host)) {
                        return;
                    }
                    try {
                        FastLogUtils.d(LOG_TAG, targetDeepLink);
                        Uri uri = Uri.parse(targetDeepLink);
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        context.startActivity(intent);
                        // The report runs only after startActivity returns, with the package
                        // resolved from the intent; an exception in either is caught and logged.
                        OperationDataReporter.getInstance().reportJumpToApp(context, packageName,
                                InstalledPackageUtils.resolvePackageName(context, intent), appVersion);
                    } catch (Exception e) {
                        FastLogUtils.e(DeviceChecker.LOG_TAG, "Exception");
                    }
                    return;
                } else {
                    errMessage = "targetDeepLink = null";
                }
            }
        } else {
            errMessage = "context = null";
        }
        FastLogUtils.e(DeviceChecker.LOG_TAG, errMessage);
    }

    public static void jumpToRpkManagePage(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            FastLogUtils.w(LOG_TAG, "jumpToRpkManagePage, but packageName is null.");
            return;
        }
        // The database lookup and any request run inside this task. With a local record, the info
        // page is started directly from it.
        ThreadUtils.INSTANCE.execute(() -> {
            FastAppDBManager loader = new FastAppDBManager(context);
            AppUsageInfo appUsageInfo = loader.getInstalledAppInfo(packageName);
            if (appUsageInfo == null) {
                // not use history
                FastLogUtils.w(LOG_TAG, "jumpToRpkManagePage, but can not find use history in cache.");
                ShareInfoResponse shareInfoResponse =
                        RpkInfoManager.getInstance().requestRpkInfo(packageName, context.getApplicationContext(), true);
                if (shareInfoResponse == null) {
                    FastLogUtils.e(LOG_TAG, "Can not get app base info");
                    return;
                }
                // Only the name and package are filled in. The page opens after the icon loads,
                // and nothing opens if the response was null.
                AppUsageInfo appUsageInfo1 = new AppUsageInfo();
                appUsageInfo1.setAppName(shareInfoResponse.getName());
                appUsageInfo1.setPackageName(shareInfoResponse.getPackageName());
                loadAppIconAndOpen(context, shareInfoResponse.getIconUrl(), appUsageInfo1);
            } else {
                startAppInfoPage(context, appUsageInfo);
            }
        });

    }

    /**
     * Fetches the icon at url and stores a rounded version as base64 in appUsageInfo, then posts
     * openAppInfo through ThreadHelper. A null or recycled bitmap, a fetch failure or an
     * IllegalArgumentException is only logged, so the page is not opened.
     */
    private static void loadAppIconAndOpen(final Context context, final String url, final AppUsageInfo appUsageInfo) {
        if (context == null) {
            return;
        }
        ImageFetcher.fetch(context, url, new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The bitmap is encoded to base64 first because decodeRoundedIconStyled
                        // takes that form; its result is encoded again for setIconPath.
                        final Bitmap circularBitmap =
                                IconBitmapUtils.decodeRoundedIconStyled(context, IconBitmapUtils.bitmapToBase64(context, bitmap),
                                        101);
                        String iconBase64 = IconBitmapUtils.bitmapToBase64(context, circularBitmap);
                        appUsageInfo.setIconPath(iconBase64);
                        ThreadHelper.post(() -> openAppInfo(context, appUsageInfo));
                    } else {
                        FastLogUtils.e(LOG_TAG, "loadImage bitmap is null, url : " + url);
                    }
                } catch (IllegalArgumentException ex) {
                    FastLogUtils.e(LOG_TAG, "onNewResultImpl exception");
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                FastLogUtils.e(LOG_TAG, "loadImage error, url : " + url);
            }
        });
    }

    /**
     * When the host is available, the intent comes from ContextUtils and a null intent opens
     * nothing. Otherwise HistoryAppInfoActivity opens with icon, name, package, type and
     * certificate as extras.
     */
    private static void startAppInfoPage(Context context, AppUsageInfo appUsageInfo) {
        if (DeviceInfoUtil.isHostAvailable(context)) {
            Intent intent = ContextUtils.createAppDetailIntent(context, appUsageInfo);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, HistoryAppInfoActivity.class);
            intent.putExtra("app_icon", appUsageInfo.getIconPath());
            intent.putExtra("app_name", appUsageInfo.getAppName());
            intent.putExtra("app_package_name", appUsageInfo.getPackageName());
            intent.putExtra("app_type", appUsageInfo.getAppType());
            intent.putExtra("certificate", appUsageInfo.getCertificateHash());
            context.startActivity(intent);
        }
    }
}
