// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.common.MLApplication, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.common;

import com.huawei.hms.mlsdk.model.download.MLLocalModelManager;
import com.huawei.hms.mlsdk.translate.local.MLLocalTranslateSetting;

public class MLApplication {
    public static MLLocalModelManager getInstance() {
        return null;
    }

    public int getAppContext() {
        return 0;
    }

    public String getAppName() {
        return null;
    }

    public AppSettingHolder<MLLocalTranslateSetting> getUniqueKey() {
        return null;
    }

    public String toBundle() {
        return null;
    }
}
