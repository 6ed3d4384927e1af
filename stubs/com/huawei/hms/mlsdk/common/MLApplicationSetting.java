// Stands in for the maker's ML kit (com.huawei.hms.mlsdk / com.huawei.hms.ml): mlsdk.common.MLApplicationSetting, the app's kit settings read from its manifest
// meta-data and package.
package com.huawei.hms.mlsdk.common;

import android.content.Context;

import com.huawei.hms.utils.Util;

public class MLApplicationSetting {
    private String appId;

    private String packageName;

    private String certFingerprint;

    private String mlSdkVersion = "1";

    public static MLApplicationSetting fromResource(Context context) {
        MLApplicationSetting setting = new MLApplicationSetting();
        if (context != null) {
            setting.appId = Util.getAppId(context);
            setting.packageName = context.getPackageName();
        }
        return setting;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public String getMLSdkVersion() {
        return mlSdkVersion;
    }
}
