// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent, with only the members this project calls.
// One ML kit analytics record: the app's info, the event's own fields and its names; subclasses fill them in.
package com.huawei.hms.mlkit.common.ha.event;

import android.os.Bundle;

import java.util.LinkedHashMap;

public abstract class BaseInfoGatherEvent {
    public abstract Bundle getAppInfo();

    public abstract LinkedHashMap<String, String> getCustomizedData();

    public abstract String getModuleVersion();

    public abstract String getModelApkVersion();

    public abstract String getModuleName();

    public abstract String getApiName();

    public abstract String getEventId();

    public abstract String getExtension(String key);
}
