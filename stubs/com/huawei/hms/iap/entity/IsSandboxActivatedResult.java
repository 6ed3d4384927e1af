// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.IsSandboxActivatedResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedResult {
    public int getReturnCode() {
        return 0;
    }

    public String getIsSandboxUser() {
        return null;
    }

    public String getErrMsg() {
        return null;
    }

    public String getIsSandboxApk() {
        return null;
    }

    public String getVersionInApk() {
        return null;
    }

    public String getVersionFrMarket() {
        return null;
    }
}
