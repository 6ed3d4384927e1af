// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.process.HiAnalyticsInstance, with only the members this project calls.
// AUTOGEN
package com.huawei.hianalytics.process;

import java.util.LinkedHashMap;

public class HiAnalyticsInstance {
    private String appid;
    private String accountBrandId;
    private String handsetManufacturer;
    private String hansetBrandId;
    private String appBrandId;

    public void setAppid(String a0) {
        this.appid = a0;
    }

    public void onEvent(int a0, String a1, LinkedHashMap<String,String> a2) {
    }

    public void setAccountBrandId(String a0) {
        this.accountBrandId = a0;
    }

    public void setUpid(int a0, String a1) {
    }

    public void setHandsetManufacturer(String a0) {
        this.handsetManufacturer = a0;
    }

    public void setHansetBrandId(String a0) {
        this.hansetBrandId = a0;
    }

    public void setAppBrandId(String a0) {
        this.appBrandId = a0;
    }

    public void onEvent(String a0, LinkedHashMap<String,String> a1) {
    }

    public void onReport(int a0) {
    }
}
