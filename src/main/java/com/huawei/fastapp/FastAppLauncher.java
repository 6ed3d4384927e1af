/*
 * Sends the user to a fast app's page in the app market. If the market package is not installed,
 * it shows a dialog instead, and the dialog's positive button starts a download of the market app.
 * The GuideHelper built in the constructor does the installed check, shows the dialog and runs the
 * update check. The update check reports back through a StatusListener whose onEvent opens
 * DownloadAndInstallActivity with the download URL, the hash and the fast app package name. The
 * dialog listener holds the launcher only weakly.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity;

import java.lang.ref.WeakReference;

/**
 * 快应用拉起类
 *
 */
public class FastAppLauncher {

    public static final String MARKET_PACKAGE_NAME = "com.huawei.appmarket";
    private Context context;
    private GuideHelper installer;

    public FastAppLauncher(@NonNull Context context) {
        this.context = context;
        this.installer = new GuideHelper(context);
    }

    /**
     * Asks the installer to check the market package, then either forwards the status or starts
     * the download screen.
     */
    private void downloadFromAppMarket(final String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        installer.checkAppUpdate(context, MARKET_PACKAGE_NAME, new StatusListener() {
            @Override
            public void onStatus(int status) {
                // Both callbacks can arrive after the context's activity is gone, so they do
                // nothing once it is destroyed.
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                installer.sendResultMessage(status);
            }

            @Override
            public void onEvent(String downDomain, String sha256) {
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                Intent intent = new Intent(context, DownloadAndInstallActivity.class);
                intent.setAction("enter_fastapp_detail");
                intent.putExtra("apk_sha256", sha256);
                intent.putExtra("download_url", downDomain);
                intent.putExtra("fastapp_packageName", packageName);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 跳转快应用详情页
     *
     * @param packageName 快应用包名
     */
    public void openFastAppDetail(final String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        // Shares its fallback with launchFastApp; only the market call differs (openDetailPage
        // here, openAppDetailInMarket there).
        if (installer.isHiAppInstalled(MARKET_PACKAGE_NAME)) {
            ContextUtils.openDetailPage(context, packageName, null);
        } else {
            installer.showDownloadMarketDialog(new DialogClickListener(this, packageName));
        }
    }

    /**
     * 拉起快应用
     *
     * @param packageName 快应用包名
     */
    public void launchFastApp(final String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        if (installer.isHiAppInstalled(MARKET_PACKAGE_NAME)) {
            ContextUtils.openAppDetailInMarket(context, packageName);
        } else {
            installer.showDownloadMarketDialog(new DialogClickListener(this, packageName));
        }
    }

    /**
     * Static, with a weak owner reference, so a dialog that stays open does not keep the launcher
     * and its context reachable.
     */
    private static class DialogClickListener implements DialogInterface.OnClickListener {

        private WeakReference<FastAppLauncher> ownerRef;
        private String packageName;

        private DialogClickListener(FastAppLauncher owner, String packageName) {
            this.ownerRef = new WeakReference<>(owner);
            this.packageName = packageName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Negative and neutral buttons do nothing, and a null owner (already collected) also
            // skips the download.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                FastAppLauncher owner = (ownerRef != null) ? ownerRef.get() : null;
                if (owner != null) {
                    owner.downloadFromAppMarket(packageName);
                }
            }
        }
    }
}
