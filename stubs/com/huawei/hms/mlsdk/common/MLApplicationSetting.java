// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.common.MLApplicationSetting, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.common;

import android.content.Context;

public class MLApplicationSetting {
    public static Object fromResource(Context a0) {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getCertFingerprint() {
        return null;
    }

    public int getMLSdkVersion() {
        return 0;
    }
}
