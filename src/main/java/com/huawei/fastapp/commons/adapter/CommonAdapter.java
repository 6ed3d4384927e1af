/*
 * Implements the common adapter operations over the local installed-app database and the host
 * package: opening an app's detail page, routing URIs, querying names and types, sharing, and
 * reading a preference. Detail pages are built from the installed-app record, using the host's
 * detail intent when the host is available and HistoryAppInfoActivity otherwise. Jumps to other
 * apps go through the jump dialog with this object as its JumpCallback, whose onAllow starts the
 * prepared intent and whose onCancel only logs.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.ui.TransitActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

/**
 * common adapter
 */
public class CommonAdapter implements CommonAdapterApi, JumpToOtherAppUtils.JumpCallback {
    private static final String TAG = "CommonAdapter";

    private static final String RPK_LOAD_SOURCE_KEY = "rpk_load_source";

    private static final String SETTINGS_HOST = "settings";
    private static final String PERMISSION_PATH = "/permission_manager";
    private static final String LOCATION_SOURCE_PATH = "/location_source_manager";

    /**
     * Same detail-page logic as showAppInfo, but any exception while querying or starting is
     * caught and logged, so handleUri never fails on it; nothing opens when the package has no
     * record.
     */
    private void jumpToAppInfo(Context context, String packageName) {
        try {
            FastAppDBManager dbManager = new FastAppDBManager(context);
            AppUsageInfo item = dbManager.getInstalledAppInfo(packageName);
            Intent intent = null;
            if (item != null) {
                if (DeviceInfoUtil2.isHostAvailable(context)) {
                    intent = ContextUtils.createAppDetailIntent(context, item);
                    if (intent == null) {
                        return;
                    }
                } else {
                    // Without the host, the fallback activity receives the icon, name, package and
                    // type as extras, plus the detail extras added by AppUtils.putRpkExtras.
                    intent = new Intent(context, HistoryAppInfoActivity.class);
                    intent.putExtra("app_icon", item.getIconPath());
                    intent.putExtra("app_name", item.getAppName());
                    intent.putExtra("app_package_name", item.getPackageName());
                    intent.putExtra("app_type", item.getAppType());
                    intent = AppUtils.putRpkExtras(intent, item.getDetailType(), item.getShowDetailUrl(),
                            item.getExemptionType());
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            FastLogUtils.e("jumpFastappInfo fail");
        }
    }

    /**
     * Redirects the caller's intent to TransitActivity in the host package and hands it to the
     * jump dialog. Returns false only when that throws ActivityNotFoundException or
     * IllegalArgumentException, and true once the dialog has been requested, whatever the user
     * then picks.
     */
    @Override
    public boolean startTransitActivity(Context context, Intent intent) {
        try {
            intent.setClass(context, TransitActivity.class);
            intent.setPackage(QuickAppManager.getHostPackageName());
            JumpToOtherAppUtils.getInstance()
                    .showJumpDialog(intent, context, intent.getData(), 6, this);
        } catch (ActivityNotFoundException | IllegalArgumentException activityException) {
            FastLogUtils.e(TAG, "start activity throw");
            return false;
        }
        return true;
    }

    /**
     * Opens the detail page of an installed app, and returns without effect for a null context, an
     * empty package name, no database record or a null host intent. Unlike jumpToAppInfo,
     * exceptions here reach the caller.
     */
    @Override
    public void showAppInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        FastAppDBManager dbManager = new FastAppDBManager(context);
        AppUsageInfo item = dbManager.getInstalledAppInfo(packageName);
        FastLogUtils.d(TAG, "queryRpkInstallItem pkgName=" + packageName + " result is null == " + (item == null));
        Intent intent = null;
        if (item != null) {
            if (DeviceInfoUtil2.isHostAvailable(context)) {
                intent = ContextUtils.createAppDetailIntent(context, item);
                if (intent == null) {
                    return;
                }
            } else {
                intent = new Intent(context, HistoryAppInfoActivity.class);
                intent.putExtra("app_icon", item.getIconPath());
                intent.putExtra("app_name", item.getAppName());
                intent.putExtra("app_package_name", item.getPackageName());
                intent.putExtra("app_type", item.getAppType());
                intent = AppUtils.putRpkExtras(intent, item.getDetailType(), item.getShowDetailUrl(),
                        item.getExemptionType());
            }
            context.startActivity(intent);
        }
    }

    @Override
    public boolean handleUri(Context context, String packageName, Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // uri is not empty.
        if ("hap".equalsIgnoreCase(scheme)
                && SETTINGS_HOST.equalsIgnoreCase(uri.getHost()) && PERMISSION_PATH.equalsIgnoreCase(path)) {
            jumpToAppInfo(context, packageName);
            // handle permission
            return true;
        } else {
            Intent intent = new Intent(context, TransitActivity.class);
            intent.setData(uri);
            try {
                intent.setPackage(QuickAppManager.getHostPackageName());
                // The load source is tagged as the host package name plus "_url", and the calling
                // package is attached under its own extra key.
                intent.putExtra(RPK_LOAD_SOURCE_KEY, QuickAppManager.getHostPackageName() + "_url");
                intent.putExtra("__SRC_QUICKAPP_PACKAGENAME__", packageName);
                JumpToOtherAppUtils.getInstance()
                        .showJumpDialog(intent, context, uri, 6, this);
            } catch (ActivityNotFoundException | IllegalArgumentException activityException) {
                FastLogUtils.e(TAG, "start activity throw");
            }
            return false;
        }
    }

    @Override
    public String queryAppName(Context context, String packageName) {
        return AppUtils.getAppName(context, packageName);
    }

    /**
     * Jump-dialog callback: starts the intent prepared by startTransitActivity or handleUri.
     */
    @Override
    public void onAllow(Context context, Intent intent, int feature) {
        context.startActivity(intent);
    }

    @Override
    public void onCancel(Context context, int feature) {
        FastLogUtils.d(TAG, " router.push cancel jump");
    }

    /**
     * Returns the stored rpk type, or -1 when the package has no installed-app record.
     */
    @Override
    public int getRpkType(Context context, String packageName) {
        FastAppDBManager dbManager = new FastAppDBManager(context);
        AppUsageInfo item = dbManager.getInstalledAppInfo(packageName);
        return (item == null) ? -1 : item.getRpkType();
    }

    /**
     * Ignores a null context or an empty package name; otherwise opens the share flow for the
     * package.
     */
    @Override
    public void shareApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        ShareDialogActivity.startShareUrl(context, packageName);
    }

    /**
     * Reads the protection status through the preference provider, falling back to "value_allowed"
     * when the key has no value.
     */
    @Override
    public String getWebViewProtectStatus(Context context) {
        FastAppPreferences fastAppPreferences = FastAppPreferences.getInstance(context);
        return fastAppPreferences.getStringByProvider("key_webview_protect_content_status",
                "value_allowed");
    }

}
