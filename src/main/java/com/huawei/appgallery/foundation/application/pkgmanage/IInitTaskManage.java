/*
 * Entry points that load each kind of stored package data during initialization.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

public interface IInitTaskManage extends IApi {
    void initDownloadedApkData();

    void initGameReservedData();

    void initNotRecomUpdateData();

    void initRecomUpdateData();

    void initFirstTimeReceivedUpdateTimes();

    void initIgnoreData();
}
