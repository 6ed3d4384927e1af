/*
 * Write side of installed, reserved and available app data.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

import java.util.Collection;

public interface IAppDataManage extends IApi {
    /**
     * Receives the Application before the other operations run.
     */
    void init(Application application);

    /**
     * Replaces or records the reserved game entries given as upgrade infos.
     */
    void setGameReserved(@NonNull Collection<ApkUpgradeInfo> gameReservedInfos);

    /**
     * The handler and flag are passed through to the implementation.
     */
    void addInstalledSync(@NonNull String pkgName, Handler handler, int flag);

    void removeInstalled(@NonNull String pkgName);

    void removeAvailableApk(@NonNull String pkgName);

    void clearAllAvailableApk();
}
