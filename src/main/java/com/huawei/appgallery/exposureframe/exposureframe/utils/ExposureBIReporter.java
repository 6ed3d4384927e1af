/*
 * Sends two kinds of analytics events through HiAnalysisApi.onEvent: one for a failed exposure
 * upload, and one carrying the counters gathered in the StatisticsControl singleton. Both build a
 * LinkedHashMap of string values under the key constants below, so the keys keep insertion order.
 * reportStatistics empties the counters after sending, so each statistics event covers only what
 * was added since the previous report.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class ExposureBIReporter {
    /**
     * The map keys are these constants' string values, not their names: for example the
     * area-at-100 count is sent under "code" and the time-over-1000 count under "name".
     */
    public static final String AMOUNT = "id";
    public static final String AREA_AT100 = "code";
    public static final String AREA_DEFAULT = "error";
    public static final String AREA_IN0_49 = "reason";
    public static final String AREA_IN50_99 = "result";
    public static final String MSG = "msg";
    public static final String TIME_IN0_499 = "type";
    public static final String TIME_IN500_999 = "info";
    public static final String TIME_OVER1000 = "name";

    private static final String UPLOAD_FAILURE = "2010300101";

    private static final String UPLOAD_STATISTICS = "2010300202";

    /**
     * 上报失败埋点
     */
    public static void reportFailure(int failureLevel, String exposureDetail){
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // failureLevel is sent as a decimal string under "id" and the detail text under "msg".
        param.put(AMOUNT, String.valueOf(failureLevel));
        param.put(MSG, exposureDetail);
        HiAnalysisApi.onEvent(1, UPLOAD_FAILURE, param);
    }

    /**
     * 上报曝光统计埋点
     */
    public static void reportStatistics(){
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // Reads every counter from the shared singleton that addStatistics fills.
        StatisticsControl impl = StatisticsControl.getInstance();
        param.put(AMOUNT, String.valueOf(impl.getAmount()));
        param.put(AREA_DEFAULT, String.valueOf(impl.getAreaDefault()));
        param.put(AREA_IN0_49, String.valueOf(impl.getAreaIn0To49()));
        param.put(AREA_IN50_99, String.valueOf(impl.getAreaIn50To99()));
        param.put(AREA_AT100, String.valueOf(impl.getAreaAt100()));
        param.put(TIME_IN0_499, String.valueOf(impl.getTimeIn0To499()));
        param.put(TIME_IN500_999, String.valueOf(impl.getTime500To999()));
        param.put(TIME_OVER1000, String.valueOf(impl.getTimeOver1000()));
        // The counters are cleared only after this send; clearing first would report all zeros.
        HiAnalysisApi.onEvent(1, UPLOAD_STATISTICS, param);

        // 埋点上报后清除内存中的埋点数据
        StatisticsControl.getInstance().clearStatistics();
    }
}
