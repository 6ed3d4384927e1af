/*
 * Decides whether an outgoing URL may be opened and reports the outcome through a
 * UrlHandlerCallback. handleUrl allows dial, sms and mail style URLs at once; otherwise it parses
 * the URL into an Intent and resolves the target activity. A fixed system package, the
 * hwfastcenter scheme, or a non-third-party URI whose host matches the running app's package is
 * allowed directly; any other resolved target goes through a confirmation dialog whose choice
 * becomes the result. An unresolved intent is handed to onFallback, and the constructor's Context
 * supplies the PackageManager and hosts the dialog.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.router.ThirdAppJumpUtils;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

/**
 * External url handler
 */
public class ExternalUrlHandler {

    /**
     * onResult reports allow or deny; onFallback receives the parsed intent when no activity can
     * handle it.
     */
    public interface UrlHandlerCallback {
        void onResult(boolean allow);

        void onFallback(Intent intent);
    }

    private static final String WTAI_PREFIX = "wtai://wp/mc;";

    private static final String TAG = "CheckDialogHelper";

    private Context context;

    public ExternalUrlHandler(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input gives false; the bare sms prefix, having no colon, also matches forms
     * such as smsto.
     */
    private boolean isDialableScheme(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(WTAI_PREFIX) || url.startsWith("tel:") || url.startsWith("sms") || url.startsWith("mailto:");

    }

    /**
     * handleUrl
     *
     * @param url      String
     * @param referrer String
     */
    public void handleUrl(final String url, String referrer, final UrlHandlerCallback callback) {
        // url must not be null, since this check returns false for null and startsWith is then
        // called on it.
        if (isDialableScheme(url)) {
            callback.onResult(true);
            return;
        }

        String urlStr = url;
        if (urlStr.startsWith(WTAI_PREFIX)) {
            urlStr = "tel:" + urlStr.substring(WTAI_PREFIX.length());
        }
        PackageManager pm = context.getPackageManager();
        Intent intent;
        try {
            // On a parse failure the method only logs and returns, so the callback is never
            // invoked for that URL.
            intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            FastLogUtils.w(TAG, "parseUri exception, Bad URI.");
            return;
        }

        // A null result means no installed activity handles the intent, which leads to the
        // fallback branch.
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info != null) {
            // The label falls back to the application label when empty and is used only in the
            // debug log.
            String name = info.loadLabel(pm).toString();
            if (TextUtils.isEmpty(name) && info.activityInfo != null
                    && info.activityInfo.applicationInfo != null) {
                name = info.activityInfo.applicationInfo.loadLabel(pm).toString();
            }

            String applicationName = info.activityInfo != null ? info.activityInfo.packageName : null;
            FastLogUtils.d(TAG, " to app name :: " + name + " package name " + applicationName);

            if (!TextUtils.isEmpty(applicationName) && applicationName.equalsIgnoreCase(
                    "com.huawei.android.internal.app")) {
                callback.onResult(true);
                return;
            }

            // Tests the original url, not the rewritten urlStr.
            if (url.startsWith("hwfastcenter://")) {
                callback.onResult(true);
                return;
            }

            Uri uri = Uri.parse(url);
            //第三方跳转不需要判断是否自跳转
            if (!ThirdAppJumpUtils.isThirdAppUri(uri)) {
                RuntimeAppInfo currentAppInfo = AppRuntime.INSTANCE.getCurrentAppInfo();

                if (currentAppInfo != null) {
                    String currentPkg = currentAppInfo.getPackageName();
                    String targetPkg = JumpToOtherAppUtils.getInstance().getHostFromUri(uri);
                    // A jump back into the current app's own package is allowed without a dialog.
                    if (!TextUtils.isEmpty(currentPkg) && currentPkg.equals(targetPkg)) {
                        callback.onResult(true);
                        return;
                    }
                }
            }
            // The dialog's allow and cancel choices map to onResult true and false respectively.
            JumpToOtherAppUtils.getInstance()
                    .showJumpDialog(intent, context, uri, 8,
                            new JumpToOtherAppUtils.JumpCallback() {
                                @Override
                                public void onAllow(Context context, Intent targetIntent, int jumpType) {
                                    callback.onResult(true);
                                }

                                @Override
                                public void onCancel(Context context, int jumpType) {
                                    callback.onResult(false);
                                }
                            });
        } else {
            callback.onFallback(intent);
        }
    }

    public static void initWhiteList(IFastAppWhiteList whiteList) {
        FastLogUtils.iF(TAG, "setWhiteListContext end");
    }
}
