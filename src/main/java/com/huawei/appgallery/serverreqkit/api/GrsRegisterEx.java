package com.huawei.appgallery.serverreqkit.api;

import com.huawei.fastapp.GrsProcessor;
import com.huawei.fastapp.DefaultGrsProcessorHolder;

import java.util.HashMap;
import java.util.Map;

public class GrsRegisterEx {

    private static final Map<Integer, GrsProcessor> GRS_PROCESSER_MAP = new HashMap<>();

    /**
     * Falls back to the DefaultGrsProcessorHolder instance when nothing was set for grsType, so callers
     * never receive null from the fallback path.
     */
    public static GrsProcessor getProcesser(int grsType) {
        if (GRS_PROCESSER_MAP.containsKey(grsType)) {
            return GRS_PROCESSER_MAP.get(grsType);
        } else {
            // 返回默认处理类
            return DefaultGrsProcessorHolder.getInstance();
        }
    }

    /**
     * A later call for the same grsType replaces the earlier processer.
     */
    public static void setProcesser(int grsType, GrsProcessor processer) {
        GRS_PROCESSER_MAP.put(grsType, processer);
    }
}
