/*
 * Implements CommonAdapter to handle platform requests: opening a URI, sharing an app, showing an
 * installed app's info screen, and reading the webview protect setting. openUri checks for one
 * settings URI and sends it to the info screen through jumpFastappInfo; it hands every other
 * non-null URI to DeepLinkActivity. Both info-screen paths look up an AppInfo record by package
 * name through a new FastAppDbManager. They then copy its icon, name, package and type into the
 * intent and add its rpk extras with AppUtils.putRpkExtras. The class holds no per-instance state.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.util.AppUtils;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * FastappCommonAdapter
 *
 */
public class FastappCommonAdapter implements CommonAdapter {
    private static final String TAG = "CommonAdapter";

    /**
     * Extra key naming the load origin; openUri sets it on every intent it sends to
     * DeepLinkActivity.
     */
    private static final String RPK_LOAD_SOURCE = "rpk_load_source";

    private static final String SETTINGS_HOST = "settings";

    /**
     * The leading slash is needed because Uri.getPath() includes it.
     */
    private static final String PERMISSION_MANAGER_PATH = "/permission_manager";

    /**
     * open the history app info for the given package name
     *
     * @param packageName
     */
    private void jumpFastappInfo(Context context, String packageName) {
        // Any exception from the lookup or the launch is caught and only logged. openUri still
        // returns true in that case, and it also returns true when the package has no installed
        // record and nothing opens.
        try {
            FastAppDbManager fastAppDbManager = new FastAppDbManager(context);
            AppInfo fastAppBean = fastAppDbManager.getInstalledAppByPkgName(packageName);
            if (fastAppBean != null) {
                Intent intent = new Intent(context, HistoryAppInfoActivity.class);
                intent.putExtra("app_icon", fastAppBean.getIcon());
                intent.putExtra("app_name", fastAppBean.getAppName());
                intent.putExtra("app_package_name", fastAppBean.getPackageName());
                intent.putExtra("app_type", fastAppBean.getType());
                // putRpkExtras returns the intent that is launched, carrying the record's rpk
                // source, detail and extra.
                context.startActivity(AppUtils.putRpkExtras(intent, fastAppBean.getRpkSource(),
                    fastAppBean.getRpkDetail(), fastAppBean.getRpkExtra()));
            }
        } catch (Exception e1) {
            FastAppLog.error("jumpFastappInfo fail");
        }
    }

    @Override
    public boolean openUri(Context context, String packageName, Uri data) {
        // A null Uri launches nothing and reports the request as not handled.
        if (data == null) {
            return false;
        }
        String scheme = data.getScheme();
        String path = data.getPath();
        if ("hap".equalsIgnoreCase(scheme) && SETTINGS_HOST
            .equalsIgnoreCase(data.getHost()) && PERMISSION_MANAGER_PATH.equalsIgnoreCase(path)) {
            jumpFastappInfo(context, packageName);
            return true;
        }

        // Every other URI is forwarded unchanged to DeepLinkActivity, limited to the dev package
        // by setPackage.
        Intent intent = new Intent(context, DeepLinkActivity.class);
        intent.setData(data);
        intent.setPackage("com.huawei.fastapp.dev");
        intent.putExtra(RPK_LOAD_SOURCE, "com.huawei.fastapp.dev_url");
        context.startActivity(intent);
        // Returns false even after starting the activity, so only the permission-manager branch
        // returns true.
        return false;
    }

    @Override
    public void shareApp(Context context, String packageName) {
        // A null context or an empty package name is ignored without a share dialog.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        ShareDialogActivity.startShareUrl(context, packageName);
    }

    @Override
    public void openAppInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // This path has no try/catch, unlike jumpFastappInfo, so lookup or launch exceptions reach
        // the caller.
        FastAppDbManager fastAppDbManager = new FastAppDbManager(context);
        AppInfo fastAppBean = fastAppDbManager.getInstalledAppByPkgName(packageName);
        FastAppLog.debug(TAG,
            "queryRpkInstallItem pkgName=" + packageName + " result is null == "
                + (fastAppBean == null));
        if (fastAppBean != null) {
            Intent intentHistoryappinfo = new Intent(context, HistoryAppInfoActivity.class);
            intentHistoryappinfo.putExtra("app_icon", fastAppBean.getIcon());
            intentHistoryappinfo.putExtra("app_name", fastAppBean.getAppName());
            intentHistoryappinfo.putExtra("app_package_name", fastAppBean.getPackageName());
            intentHistoryappinfo.putExtra("app_type", fastAppBean.getType());
            context.startActivity(AppUtils.putRpkExtras(intentHistoryappinfo,
                fastAppBean.getRpkSource(), fastAppBean.getRpkDetail(), fastAppBean.getRpkExtra()));
        }

    }

    @Override
    public String getWebViewProtectStatus(Context context) {
        // The value is read through the provider-backed preference and falls back to
        // "value_allowed" when the key is unset.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        return preferences.getStringByProvider("key_webview_protect_content_status",
            "value_allowed");
    }
}
