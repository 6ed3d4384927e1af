/*
 * Carries one model-download analytics record: timing and result fields filled in by
 * DownloadAnalyticsReporter, plus the fixed module name, version and event id returned to the base
 * event type.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent;
import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.LinkedHashMap;

public class DownloadAnalyticsEvent extends BaseInfoGatherEvent {
    /**
     * Epoch milliseconds set by reporter action 1; endTime comes from action 2. Zero means unset.
     */
    public long startTime;

    public long endTime;

    /**
     * Milliseconds from startTime to reporter action 3, narrowed to int.
     */
    public int costTime;

    /**
     * "0" for success and "1" for failure, set by reporter action 4; it is null until then.
     */
    public String result;

    public String resultDetail;

    public String apiName;

    /**
     * Reads the manifest meta-data value for the model-download service name, falling back to
     * "defaultValue" when the package is not found. That value goes into the application bundle
     * under the vision service key, alongside a fixed API name.
     */
    @Override
    public Bundle getAppInfo() {
        String defaultVersion = "defaultValue";
        String metaData = defaultVersion;
        try {
            PackageManager packageManager = MLApplication.getInstance().getAppContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(MLApplication
                    .getInstance().getAppContext()
                    .getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData.getString("com.huawei.hms.client.service.name:mlkitmodeldownload", defaultVersion);
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e("AnalyticsEvent", "getMetadata PackageManager.NameNotFoundExp");
        }

        Bundle appBundle = MLApplication.getInstance().toBundle();
        appBundle.putString("apiName", "MLKitTranslate-MLKitTranslate");
        appBundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", metaData);
        return appBundle;
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> downloadMap = new LinkedHashMap<>();
        // Zero times become empty strings rather than "0"; result and resultDetail pass through as
        // they are, possibly null.
        downloadMap.put("startTime", this.startTime == 0 ? "" : String.valueOf(this.startTime));
        downloadMap.put("endTime", this.endTime == 0 ? "" : String.valueOf(this.endTime));
        downloadMap.put("costTime", this.costTime == 0 ? "" : String.valueOf(this.costTime));
        downloadMap.put("result", this.result);
        downloadMap.put("resultDetail", this.resultDetail);
        return downloadMap;
    }

    @Override
    public String getModuleVersion() {
        return "2.0.3.300";
    }

    @Override
    public String getModelApkVersion() {
        return "";
    }

    @Override
    public String getModuleName() {
        return "MLKitDownload";
    }

    @Override
    public String getApiName() {
        return this.apiName;
    }

    @Override
    public String getEventId() {
        return "107003";
    }

    @Override
    public String getExtension(String key) {
        return "";
    }
}
