/*
 * Implements IDownloadParam with empty bodies, so the backup IP list, CDN log flag and pre-connect
 * value it receives are all ignored.
 */
package com.huawei.appgallery.foundation.download;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

public class DefaultDownloadParam implements IDownloadParam {
    public void onObatinBackupIps(List<StartupResponse.IPInfo> list) {
    }

    public void onObatinCdnLogReport(boolean z) {
    }

    public void onObatinPreConn(int i) {
    }
}
