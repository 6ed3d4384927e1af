package com.huawei.appgallery.foundation.pm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

/**
 * 包管理工具接口
 */
@DefaultImpl(DefaultPackageManagerUtils.class)
public interface IPackageManagerUtil extends IApi {
    /**
     * 判断是否可以静默安装
     */
    boolean canSilentInstall(Context context);

    /**
     * 修改所升级应用的安装包来源
     */
    void updateApkSource(ApkUpgradeInfo apkUpgradeInfo);

    /**
     * 是否支持自动更新
     */
    boolean isSupportAutoUpdate(Context context);

    /**
     * 是否支持共享目录
     */
    boolean isSupportShareDir(Context context);

    /**
     * 获取上次运行时间
     */
    long getLastRunningTime();

    /**
     * 判断空间是否足够安装指定应用
     */
    boolean isEnoughToInstall(@NonNull Context context, @NonNull String packageName);

    /**
     * 判断空间是否足够安装指定大小的应用
     */
    boolean isEnoughToInstall(@NonNull Context context, long totalSize);

    /**
     * 判断是否适配目标APK
     */
    boolean fitTargetApk(@NonNull Context context, @NonNull String pkcName, int pkgMode);
}
