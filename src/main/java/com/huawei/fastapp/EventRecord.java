/*
 * Holds the timing, status and environment details of one event and flattens them into an ordered
 * map of strings for reporting. The constructor fixes the start time, takes the current time as
 * the end time and derives the cost from the two. The version, user, country and params fields
 * start as null and are filled through setters before toMap is read.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;

public class EventRecord {
    private long startTs;
    private long endTs;
    private long costTime;
    private int statusCode;
    private String description;

    private String event;

    private String accountSdkVersion;
    private String hwIdSdkVersion;
    private String userAuthSdkVersion;
    private String hmsApkVersion;
    private String userId;
    private String productCountryCode;
    private String params;

    public EventRecord(String event, int statusCode, String description, long startTs) {
        this.startTs = startTs;
        this.endTs = System.currentTimeMillis();
        // Computed only here. For example, startTs 1000 and construction at 1250 give a costTime
        // of 250, and later setStartTs or setEndTs calls leave that value as it is.
        this.costTime = this.endTs - startTs;
        this.statusCode = statusCode;
        this.description = description;
        this.event = event;

    }

    public LinkedHashMap<String, String> toMap() {
        // A LinkedHashMap keeps keys in insertion order, so readers see them in this sequence.
        // Numbers become decimal strings by concatenation with an empty string, and string fields
        // that were never set appear as null values.
        LinkedHashMap<String, String> lhmap =  new LinkedHashMap<>();
        lhmap.put("startTS", "" + startTs);
        lhmap.put("endTS", "" + endTs);
        lhmap.put("costTime", "" + costTime);
        lhmap.put("event", event);
        lhmap.put("statusCode", "" + statusCode);
        lhmap.put("description", description);
        // The map keys use their own spelling, such as accountSDKVersion and hwIDSDKVersion, which
        // differs from the field names.
        lhmap.put("accountSDKVersion", accountSdkVersion);
        lhmap.put("hwIDSDKVersion", hwIdSdkVersion);
        lhmap.put("userAuthSDKVersion", userAuthSdkVersion);
        lhmap.put("hmsApkVersion", hmsApkVersion);
        lhmap.put("userId", userId);
        lhmap.put("productCountryCode", productCountryCode);
        lhmap.put("params", params);
        return lhmap;
    }

    public void setAccountSdkVersion(String accountSdkVersion) {
        this.accountSdkVersion = accountSdkVersion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setHmsApkVersion(String hmsApkVersion) {
        this.hmsApkVersion = hmsApkVersion;
    }

    public void setHwIdSdkVersion(String hwIdSdkVersion) {
        this.hwIdSdkVersion = hwIdSdkVersion;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setProductCountryCode(String productCountryCode) {
        this.productCountryCode = productCountryCode;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUserAuthSdkVersion(String userAuthSdkVersion) {
        this.userAuthSdkVersion = userAuthSdkVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
