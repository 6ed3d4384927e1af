/*
 * Declares callbacks that receive startup-response data: a list of backup IP entries, a CDN log
 * report flag and a pre-connect integer. The DefaultImpl annotation names DefaultDownloadParam,
 * whose bodies are empty, as the default implementation.
 */
package com.huawei.appgallery.foundation.download;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

@DefaultImpl(DefaultDownloadParam.class)
public interface IDownloadParam extends IApi {
    void onObatinBackupIps(List<StartupResponse.IPInfo> list);

    void onObatinCdnLogReport(boolean z);

    void onObatinPreConn(int i);
}
