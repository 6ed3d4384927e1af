/*
 * Fallback implementation of the package-management interface, which names it through its
 * DefaultImpl annotation. Every boolean query answers false, the last running time is zero and the
 * apk-source update does nothing. Callers therefore get a "not supported / not enough space"
 * answer from it.
 */
package com.huawei.appgallery.foundation.pm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

/**
 * Default implementation of {@link IPackageManagerUtil}.
 */
public class DefaultPackageManagerUtils implements IPackageManagerUtil {
    @Override
    public void updateApkSource(ApkUpgradeInfo apkUpgradeInfo) {
        // does nothing by default
    }

    @Override
    public boolean canSilentInstall(Context context) {
        return false;
    }

    @Override
    public long getLastRunningTime() {
        return 0L;
    }

    @Override
    public boolean isSupportAutoUpdate(Context context) {
        return false;
    }

    @Override
    public boolean isSupportShareDir(Context context) {
        return false;
    }

    /**
     * Both space checks answer false regardless of input, so any caller that needs true before
     * installing treats space as insufficient.
     */
    @Override
    public boolean isEnoughToInstall(@NonNull Context context, @NonNull String packageName) {
        return false;
    }

    @Override
    public boolean isEnoughToInstall(@NonNull Context context, long totalSize) {
        return false;
    }

    @Override
    public boolean fitTargetApk(@NonNull Context context, @NonNull String packageName, int targetApi) {
        return false;
    }
}
