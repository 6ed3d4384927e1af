package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSdkInstance;
import java.util.Map;

public class QuickSystemProviders {
    public static Object createQuickSys(FastSdkInstance arg0) {
        return null;
    }

    public static Map<String, Object> getProviders() {
        return null;
    }

}
