/*
 * Turns a TabClickReportData into a "client_tab_click" analytics event. Null or empty string
 * fields are left out of the map, while redStatus is always sent.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

/**
 * 容器tab页点击上报的帮助类
 */
public class TabClickReportHelper {

    /*
    * 添加一个tab标签的点击上报
    * */
    public static void onTabClickReport(TabClickReportData reportData) {
        String tabId = reportData.getTabId();
        String tabName = reportData.getTabName();
        String serviceType = reportData.getServiceType();

        LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();

        // The LinkedHashMap keeps keys in insertion order; for example an empty tab name leaves
        // tabid, service_type and redStatus, in that order.
        if (!TextUtils.isEmpty(tabId)) {
            keyValues.put("tabid", tabId);
        }

        if (!TextUtils.isEmpty(tabName)) {
            keyValues.put("tabname", tabName);
        }

        if (!TextUtils.isEmpty(serviceType)) {
            keyValues.put("service_type", serviceType);
        }
        keyValues.put("redStatus", String.valueOf(reportData.getRedStatus()));
        HiAnalysisApi.onEvent("client_tab_click", keyValues);
    }
}
