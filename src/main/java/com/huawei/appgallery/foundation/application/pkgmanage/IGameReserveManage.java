/*
 * Lookup of stored reservation records for games, keyed by package name.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.reserve.ReserveDbInfo;

public interface IGameReserveManage extends IApi {
    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    ReserveDbInfo getReservedGameInfo(@NonNull String pkgName);
}
