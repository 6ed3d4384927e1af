package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app status service the engine registers for IAppStatusManage: whether a package is installed or stopped,
 * read from the package manager. This app keeps no store update lists, so it knows of no updates and no games
 * on shelf.
 */
public class AppStatusManager implements IAppStatusManage {
    private static final String TAG = "AppStatusManager";

    /**
     * getAppStatus: the package is not installed.
     */
    public static final int STATUS_NOT_INSTALLED = 0;

    /**
     * getAppStatus: the package is installed.
     */
    public static final int STATUS_INSTALLED = 1;

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    @Override
    public List<ApkUpgradeInfo> getGameOnShelfList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isInstalled(@NonNull String pkgName) {
        return getInstalledInfo(pkgName) != null;
    }

    @Override
    public boolean isStoped(@NonNull String pkgName) {
        PackageInfo info = getInstalledInfo(pkgName);
        return info != null && info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    @Override
    public int getAppStatus(@NonNull String pkgName) {
        return isInstalled(pkgName) ? STATUS_INSTALLED : STATUS_NOT_INSTALLED;
    }

    @Nullable
    @Override
    public PackageInfo getInstalledInfo(@NonNull String pkgName) {
        Context context = context();
        if (context == null) {
            FastLogUtils.e(TAG, "getInstalledInfo: no context");
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Nullable
    @Override
    public ApkUpgradeInfo getRecomUpdate(@NonNull String pkgName, boolean includeErr, int flag) {
        return null;
    }

    @Nullable
    @Override
    public ApkUpgradeInfo getNotRecomUpdate(@NonNull String pkgName, boolean includeErr, int flag) {
        return null;
    }

    @Override
    public int getGameOnShelfSize() {
        return 0;
    }
}
