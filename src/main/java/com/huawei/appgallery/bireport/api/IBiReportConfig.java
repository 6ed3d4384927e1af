package com.huawei.appgallery.bireport.api;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Configuration entry for BI reporting. initConfig creates or refreshes the HiAnalytics instance
 * that HiAnalysisApi sends through.
 */
public interface IBiReportConfig {

    /**
     * 设置初始化参数
     *
     * @param context
     * @param param
     */
    void initConfig(Context context, BiReportConfigParam param);

    /**
     * 设置HA公共属性信息
     *
     * @param analyticsType
     * @param properties
     */
    void setCommonProp(int analyticsType, LinkedHashMap<String, String> properties);

    /**
     * 设置uid
     *
     * @param id
     */
    void setUserIDForBI(String id);
}
