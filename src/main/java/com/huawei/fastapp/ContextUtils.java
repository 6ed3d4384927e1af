package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.management.bean.AppItemInfo;
import com.huawei.fastapp.app.management.bean.AppPermissionInfo;
import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.view.WebsiteAppDetailsDialog;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.QuickAppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * application-layer activity utility
 */
public abstract class ContextUtils {
    /**
     * Entry name used when the detail page is opened from the about page
     */
    public static final String ABOUT_RPK_PAGE_NAME = "AboutRpkActivity";

    /**
     * Log label for this class
     */
    private static final String TAG = "ActivityUtil";

    /**
     * Package of the application market. Intents pinned to it with setPackage reach only that app.
     */
    private static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";

    /**
     * isDestroyed exists only from this API level, and calling it on older levels throws
     * NoSuchMethodError.
     */
    private static final int API_LEVEL_JELLY_BEAN_MR1 = 17;

    /**
     * Shows the detail dialog of an h5 fast app
     *
     * @param context context
     * @param appInfo information about the item
     */
    private static void showH5FastAppDialog(Activity context, AppPermissionInfo appInfo) {
        AppItemInfo appInfo2 = new AppItemInfo();
        appInfo2.setVersionName(appInfo.getIconUrl());
        appInfo2.setPackageName(appInfo.getVersionName());
        appInfo2.setAppName(appInfo.getPackageName());
        appInfo2.setCount(appInfo.getStatus());
        appInfo2.setSource(appInfo.getPrivacyUrl());
        appInfo2.setLevel(appInfo.getMinPlatformVersion());
        appInfo2.setLabel("");

        // The listener given here does nothing when open is clicked.
        WebsiteAppDetailsDialog.showDetailDialog(context, appInfo2, new WebsiteAppDetailsDialog.OpenClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Can open intent to check if want to open the uri
     *
     * @param context the context of app
     * @param uri     want to open the uri
     * @return whether can or not
     */
    public static boolean canOpenUri(Context context, String uri) {
        // A null or empty uri is never openable, and the package manager is not queried.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        boolean result = false;
        Uri uri1 = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
        // True only when some activity resolves a VIEW intent for the uri. Flags 0 skip
        // MATCH_DEFAULT_ONLY, so activities without the DEFAULT category also count.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            result = true;
        }
        return result;
    }

    /**
     * Creates the app detail intent through the configured intent factory
     *
     * @param context context
     * @param info    information about the item
     * @return return intent, or null if no factory is configured
     */
    public static Intent createAppDetailIntent(Context context, AppUsageInfo info) {
        // Returns null when there is no config or no intent factory, so callers must handle null.
        QuickAppConfig config = QuickAppManager.getInstance().getConfig();
        if (config != null && config.getIntentFactory() != null) {
            return config.getIntentFactory().createIntent(context, info);
        }
        return null;
    }

    /**
     * Hiapp full platform app detail page query, you need to get the application detail field status
     *
     * @param context context
     * @param info    fastapp information
     * @param entry   Switch source
     */
    private static void goDetailForQuickAppCenter(Activity context, AppUsageInfo info, String entry) {
        // The app name field is filled from the app type, which goDetailWithMarket compares with
        // "fastgame". Status, privacy url and min platform version hold the detail type, detail
        // url and exemption type that the branches below read.
        AppPermissionInfo appInfo = new AppPermissionInfo(info.getPackageName());
        appInfo.setAppName(info.getAppType());
        appInfo.setStatus(info.getDetailType());
        appInfo.setPrivacyUrl(info.getShowDetailUrl());
        appInfo.setMinPlatformVersion(info.getExemptionType());
        appInfo.setVersionName(info.getAppName());
        appInfo.setIconUrl(info.getIconPath());
        // An H5-generated app with status 0 and no detail url has no detail fields yet. They are
        // fetched first, and requestDetailType then picks the dialog or the market.
        if (ProcessUtils.isH5Generated(appInfo.getPackageName()) && appInfo.getStatus() == 0 && TextUtils.isEmpty(
            appInfo.getPrivacyUrl())) {
            requestDetailType(context, appInfo, entry);
        } else if (appInfo.getStatus() == 1) {
            FastLogUtils.iF(TAG, "[goDetailForQuickAppCenter] doShowH5FastAPPDialog");
            showH5FastAppDialog(context, appInfo);
        } else {
            goDetailWithMarket(context, appInfo, entry);
        }
    }

    /**
     * Enters the details page of the application
     *
     * @param context activity context
     * @param info    installed fastapp information
     * @param entry   Switch source
     */
    public static void gotoAppDetailPage(Activity context, AppUsageInfo info, String entry) {
        // A null activity or info is logged, and nothing is opened.
        if (context == null || info == null) {
            FastLogUtils.eF(TAG, "[gotoAppDetailPage] activity or installedAppItem is null");
            return;
        }

        // Inside the fast app package the detail path is chosen locally. Elsewhere the configured
        // app name is parsed as a deep link, and when it is empty nothing opens.
        if (CollectionUtils.isFastAppPackage(context)) {
            goDetailForQuickAppCenter(context, info, entry);
        } else if (!TextUtils.isEmpty(QuickAppManager.getInstance().getConfig().getAppName())) {
            openAppDetailByDeepLink(context, Uri.parse(QuickAppManager.getInstance().getConfig().getAppName()));
        } else {
            FastLogUtils.eF(TAG, "[gotoAppDetailPage] No invalid detail deep link, should not be clicked");
        }
    }

    /**
     * A null context counts as destroyed. A non-Activity context is never reported destroyed.
     */
    public static boolean isActivityDestroyed(@Nullable Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing activity also counts as destroyed, so callers skip UI work for it.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= API_LEVEL_JELLY_BEAN_MR1 && activity.isDestroyed())) {
                FastLogUtils.w(TAG, "activity has bean finished, cannot instance:");
                return true;
            }
        }
        return false;
    }

    /**
     * Jump to the app Market to view more quick applications
     *
     * @param context context
     */
    public static void jumpToAppMarketMoreFastApps(Context context) {
        FastLogUtils.d(TAG, "jumToHiappMoreFastapps");
        // Market action with an openStr JSON extra. The openId value is passed on unchanged.
        Intent intent = new Intent("com.huawei.appmarket.ext.public");
        JSONObject jsonObject = new JSONObject();
        // Default message, which only the IllegalArgumentException branch logs unchanged.
        String exceptionTip = "jumToHiappMoreFastapps setPackage exception.";
        // Every failure is logged and swallowed, and the caller gets no result.
        try {
            jsonObject.put("openId", "46");
            intent.putExtra("openStr", jsonObject.toString());
            intent.setPackage(APP_MARKET_PACKAGE);
            context.startActivity(intent);
        } catch (JSONException exception) {
            exceptionTip = "jump to hiapp json exception.";
            FastLogUtils.w(TAG, exceptionTip);
        } catch (ActivityNotFoundException exception) {
            exceptionTip = "jumToHiappMoreFastapps ActivityNotFoundException exception.";
            FastLogUtils.w(TAG, exceptionTip);
        } catch (IllegalArgumentException exception) {
            FastLogUtils.w(TAG, exceptionTip);
        }
    }

    /**
     * Use the web browser to open the link
     *
     * @param context activity context
     * @param url     address
     */
    public static void openBrowser(Context context, String url) {
        // A null context or an empty url does nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri addressUri = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, addressUri);
            context.startActivity(webIntent);
        } catch (Exception exception) {
            FastLogUtils.i("there is no Browser.");
        }
    }

    /**
     * Opens the management page of the fast app, passing its icon, name, package name, type and entry
     *
     * @param context context
     * @param info    fastapp information
     * @param entry   Switch source
     */
    public static void jumpToManagementPage(Context context, AppUsageInfo info, String entry) {
        // A null info is logged, and the method returns.
        if (info == null) {
            FastLogUtils.eF(TAG, "[jumpToManagementPage] installedAppItem is null");
            return;
        }
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", info.getIconPath());
        intent.putExtra("app_name", info.getAppName());
        intent.putExtra("app_package_name", info.getPackageName());
        intent.putExtra("app_type", info.getAppType());
        intent.putExtra("entry", entry);
        // The intent returned by putRpkExtras is the one that gets started.
        intent = DeviceChecker.putRpkExtras(intent, info.getDetailType(), info.getShowDetailUrl(),
            info.getExemptionType());

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.eF(TAG, "[jumpToManagementPage] ActivityNotFoundException exception");
        }
    }

    /**
     * Opens the given deep link in a new task
     *
     * @param context activity context
     * @param uri     url
     */
    public static void openAppDetailByDeepLink(Context context, Uri uri) {
        Intent appMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows starting from a non-Activity context, which otherwise throws.
        appMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(appMarket);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.w(TAG, "openAppDetailByDeepLink ActivityNotFoundException exception.");
        }
    }

    /**
     * Opens the app detail page of the application market through its deep link
     *
     * @param context activity context
     * @param pkgName package name
     */
    public static void openAppDetailInMarket(Context context, String pkgName) {
        // Last fallback after the explicit market intents fail. A missing handler is only logged.
        openAppDetailByDeepLink(context,
            Uri.parse("appmarket://details?id=" + pkgName + "&channelId=hwFastappJump"));
    }

    /**
     * Open the application Market detail page
     *
     * @param context activity context
     * @param pkgName package name
     * @param entry   Switch source
     */
    public static void openDetailPage(Context context, String pkgName, String entry) {
        FastLogUtils.d(TAG, "appPackageName: " + pkgName);
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.putExtra("APP_PACKAGENAME", pkgName);
            // Only an entry from the about page starts the market in a fresh task, clearing any
            // task it already had.
            if (TextUtils.equals(entry, ABOUT_RPK_PAGE_NAME)) {
                FastLogUtils.d(TAG, "open page from about---");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.w(TAG, "openDetailPage ActivityNotFoundException exception.");
            openAppDetailInMarket(context, pkgName);
        }
    }

    // Opens the market detail page, or asks to install the market when it is missing
    private static void goDetailWithMarket(Activity context, AppPermissionInfo appInfo, String entry) {
        // Without the market installed, a dialog offers to download it. Otherwise games open in a
        // new task and other apps open through openDetailPage.
        GuideHelper appGuideHelper = new GuideHelper(context);
        if (appGuideHelper.isHiAppInstalled(APP_MARKET_PACKAGE)) {
            if (appInfo.getAppName() != null && "fastgame".equals(appInfo.getAppName())) {
                openMarketDetailInNewTask(context, appInfo.getPackageName());
            } else {
                openDetailPage(context, appInfo.getPackageName(), entry);
            }
        } else {
            DialogInterface.OnClickListener listener = new InstallDialogClickListener(context,
                appInfo, appGuideHelper);
            appGuideHelper.showDownloadMarketDialog(listener);
        }
    }

    /**
     * Goto fastgame detail page in new task
     *
     * @param context activitycontext
     * @param pkgName packagenmame
     */
    public static void openMarketDetailInNewTask(Context context, String pkgName) {
        FastLogUtils.d(TAG, "appPackageName: " + pkgName);
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.putExtra("APP_PACKAGENAME", pkgName);
            // Always a new, cleared task, unlike openDetailPage, which does this only for the
            // about-page entry.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.w(TAG, "openDetailPage ActivityNotFoundException exception.");
            openAppDetailInMarket(context, pkgName);
        }
    }

    /**
     * Request details fields, jump into the detail page
     *
     * @param activity activity
     * @param appInfo  appInfo
     * @param entry    Switch source
     */
    private static void requestDetailType(Activity activity, AppPermissionInfo appInfo, final String entry) {
        // The request is asynchronous. The detail page opens only when a valid response arrives.
        ShareInfoHttpRequest shareInfoHttpRequest = new ShareInfoHttpRequest(activity);
        shareInfoHttpRequest.requestInfo(appInfo.getPackageName(), new BaseHttpRequest.RequestCallback<ShareInfoResponse>() {
            @Override
            public void onSuccess(ShareInfoResponse infoResponse) {
                // A null or invalid response aborts silently, and the user sees nothing.
                if (null == infoResponse || infoResponse.isInvalid()) {
                    return;
                }
                // Server values replace the local detail type, detail url and exemption type
                // before the branch below.
                appInfo.setStatus(infoResponse.getDetailType());
                appInfo.setPrivacyUrl(infoResponse.getShowDetailUrl());
                appInfo.setMinPlatformVersion(infoResponse.getExemptionType());
                if (appInfo.getStatus() == 1) {
                    showH5FastAppDialog(activity, appInfo);
                } else {
                    goDetailWithMarket(activity, appInfo, entry);
                }
            }

            @Override
            public void onError(int code, String exceptionMessage) {
                // Failures are only logged, and no page is opened.
                FastLogUtils.eF(TAG, "[requestDetailType] requestShareInfo onFail" + exceptionMessage);
            }

            @Override
            public void onException(int code, @Nullable Throwable exceptionMessage) {
                FastLogUtils.eF(TAG, "[requestDetailType] requestShareInfo onHttpError" + code);
            }
        });
    }

    /**
     * 打开HistoryAppInfoActivity
     *
     * @param context 上下文
     * @param itemInfo 被打开的item的信息
     */
    public static void openHistoryAppInfo(Context context, AppUsageInfo itemInfo) {
        // Null arguments return without opening anything.
        if (context == null || itemInfo == null) {
            return;
        }
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("app_name", itemInfo.getAppName());
        intent.putExtra("app_package_name", itemInfo.getPackageName());
        intent.putExtra("app_type", itemInfo.getAppType());
        // Prefers the processed icon and falls back to the icon path when it is empty.
        String icon = TextUtils.isEmpty(itemInfo.getIconProcess())
            ? itemInfo.getIconPath() : itemInfo.getIconProcess();
        intent.putExtra("app_icon", icon);
        intent = DeviceChecker.putRpkExtras(intent, itemInfo.getDetailType(), itemInfo.getShowDetailUrl(),
            itemInfo.getExemptionType());
        // ActivityNotFoundException is not caught here and reaches the caller.
        context.startActivity(intent);
    }

    /**
     * dialog button listener
     */
    private static class InstallDialogClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        private final AppPermissionInfo appInfo;

        private final GuideHelper installHelper;

        /**
         * constructor
         *
         * @param activity   activity
         * @param appInfo    appinfo
         * @param httHelper  guideHelper
         */
        public InstallDialogClickListener(Activity activity, AppPermissionInfo appInfo, GuideHelper httHelper) {
            this.activity = activity;
            this.appInfo = appInfo;
            this.installHelper = httHelper;
        }

        /**
         * A null helper makes the click do nothing.
         */
        private void downloadAndInstall() {
            if (installHelper == null) {
                return;
            }
            installHelper.checkAppUpdate(activity, APP_MARKET_PACKAGE, new StatusListener() {
                @Override
                public void onStatus(int statusCode) {
                    // Status codes go to the helper unchanged.
                    installHelper.sendResultMessage(statusCode);
                }

                @Override
                public void onEvent(String downloadUrl, String sha256) {
                    // Once the market download is known, the installer activity gets its URL, its
                    // SHA-256 and the fast app package name.
                    Intent intent = new Intent(activity, DownloadAndInstallActivity.class);
                    intent.setAction("enter_fastapp_detail");
                    intent.putExtra("apk_sha256", sha256);
                    intent.putExtra("download_url", downloadUrl);
                    intent.putExtra("fastapp_packageName", appInfo.getPackageName());
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button starts the download. Other buttons do nothing here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                downloadAndInstall();
            }
        }
    }
}
