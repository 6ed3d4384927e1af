/*
 * Fills a CardReportBean with the download-card event name, device model, network type, OS and ROM
 * versions, app version code and client API URL, then sends its report data through
 * CardReportHelper under report code QC02 on the shared ThreadExecutor.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

public class CardDownloadReporter {
    private static final String eventName = "downloadCard";

    private static final String reportCode = "QC02";

    public static void report(Context context,@NonNull CardReportBean item) {
        item.setEventName(eventName);
        item.setDeviceModel(Build.MODEL);
        item.setNetworkType(NetworkUtils.getNetworkType(context));
        item.setOsVersion(DeviceInfoUtils.getOsVersion(context));
        item.setRomVersion(DeviceInfoUtils.getRomVersion(context));
        item.setVersionCode(AppVersionUtils.getVersionCode() + "");
        String hsfResponseUrl = ServerUrlUtils.getClientApiUrl(context);
        item.setServerUrl(hsfResponseUrl);
        // The bean's fields are all set on the caller's thread before this point; only the send
        // runs later on the executor.
        ThreadExecutor.INSTANCE.execute(() -> {
            CardReportHelper.onEvent(context,reportCode,item.getReportData());
        });
    }
}
