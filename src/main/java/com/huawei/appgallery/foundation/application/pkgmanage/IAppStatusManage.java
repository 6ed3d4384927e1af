/*
 * Read side of app status. It exposes on-shelf game lists, per-package install and update lookups
 * (mostly deprecated), and the filename prefixes used for downloaded files.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

import java.util.List;

public interface IAppStatusManage extends IApi {
    List<ApkUpgradeInfo> getGameOnShelfList();

    /**
     * Kept for existing callers; the annotation discourages new use.
     */
    @Deprecated
    boolean isInstalled(@NonNull String pkgName);

    @Deprecated
    boolean isStoped(@NonNull String pkgName);

    @Deprecated
    int getAppStatus(@NonNull String pkgName);

    /**
     * Returns null when the implementation has no info for the package.
     */
    @Deprecated
    @Nullable
    PackageInfo getInstalledInfo(@NonNull String pkgName);

    @Deprecated
    @Nullable
    ApkUpgradeInfo getRecomUpdate(@NonNull String pkgName,boolean includeErr,int flag);

    @Deprecated
    @Nullable
    ApkUpgradeInfo getNotRecomUpdate(@NonNull String pkgName,boolean includeErr,int flag);

    /**
     * Returns the size of the on-shelf game list without building the list itself.
     */
    int getGameOnShelfSize();

    /**
     * Filename prefixes that distinguish downloaded file kinds from one another.
     */
    interface ApkContant {
        /**
         * 游戏预下载文件名前缀
         */
        String PREFIX_GAME_RESERVED_FILENAME = "gamedl_";

        /**
         * 应用预下载文件名前缀
         */
        String PREFIX_PRE_DOWNLOAD_FILENAME = "predl_";

        /**
         * Prefix for wish download file names, kept separate from the game reserved and
         * pre-download prefixes above.
         */
        String PREFIX_WISH_DOWNLOAD_FILENAME = "wishdl_";
    }
}
