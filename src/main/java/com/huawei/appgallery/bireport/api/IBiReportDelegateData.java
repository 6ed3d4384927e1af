package com.huawei.appgallery.bireport.api;

import java.util.LinkedHashMap;

/**
 * 提供HiAnalysisApi需要代理的数据和方法的实现策略
 */
public interface IBiReportDelegateData {
    /**
     * HiAnalysisApi.onEvent之前触发，用于给待上报的数据添加基础数据
     *
     * @param type        上报类型
     * @param maps 一次上报的全部属性
     */
    void setBasicParameters(int type, LinkedHashMap<String, String> maps);

    /**
     * 判断某种类型的数据是否允许上报
     *
     * @param type
     * @return true 允许
     */
    boolean allowReport(int type);
}
