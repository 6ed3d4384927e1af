package com.huawei.fastapp.app.install;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AlbumUtils;

import java.io.File;

/**
 * fastapp process of application install from Android N on, where a file Uri may not leave the
 * app: the package goes to the installer through the app's file provider, with a read grant.
 */
public abstract class InstallProcessSdk24 {
    public static Intent createInstallIntent(Context context, String rpkPath) {
        Intent installIntent = InstallProcess.createInstallIntent(context, rpkPath);
        installIntent.setDataAndType(AlbumUtils.getUriForFile(context, new File(rpkPath)),
            "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return installIntent;
    }
}
