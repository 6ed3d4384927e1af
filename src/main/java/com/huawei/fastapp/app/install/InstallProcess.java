package com.huawei.fastapp.app.install;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * fastapp process of application install
 *
 */
public abstract class InstallProcess {
    private static final String TAG = "InstallProcess";

    public static Intent createInstallIntent(Context context, String rpkPath) {
        Intent installIntent = new Intent();
        // NEW_TASK is needed only when starting from a non-Activity context.
        if (!(context instanceof Activity)) {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        installIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        Uri rpkUri = Uri.fromFile(new File(rpkPath));
        installIntent.setDataAndType(rpkUri, "application/vnd.android.package-archive");
        return installIntent;
    }

    public static void installWithSystemInstaller(Context context, InstallInfo installInfo) {
        FastLogUtils.d(TAG, "install installProcess: Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
        startInstallerActivity(context, installInfo);
    }

    private static void startInstallerActivity(Context context, InstallInfo installInfo) {
        FastLogUtils.i(TAG, "InstallProcess system install:" + installInfo.getPackageName()
            + "," + installInfo.getFilePath());
        File f = new File(installInfo.getFilePath());
        // The file must exist, be a regular file, and be non-empty; otherwise nothing is launched
        // and only an error is logged.
        if (!f.exists() || !f.isFile() || f.length() <= 0) {
            FastLogUtils.e(TAG, "InstallProcess system install failed,file not existed filePath:"
                + installInfo.getFilePath());
            return;
        }

        Intent installerIntent = new Intent(context, PackageInstallerActivity.class);
        installerIntent.putExtra(PackageInstallerActivity.EXTRA_INSTALL_PATH, installInfo.getFilePath());
        installerIntent.putExtra(PackageInstallerActivity.EXTRA_INSTALL_PACKAGE_NAME, installInfo.getPackageName());
        // The first attempt marks the install as not existing and sets the path-change count to 0.
        installerIntent.putExtra(PackageInstallerActivity.EXTRA_INSTALL_EXISTING, false);
        installerIntent.putExtra(PackageInstallerActivity.EXTRA_CHANGE_PATH_TIMES, 0);
        // NEW_TASK with MULTIPLE_TASK opens the installer screen in a new task on each call.
        installerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(installerIntent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "InstallProcess can not start install: installer activity not found.");
        }
    }
}
