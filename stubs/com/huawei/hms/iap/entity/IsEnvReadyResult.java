// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.IsEnvReadyResult, whether purchases can be made.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult extends com.huawei.hms.support.api.client.Result {
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
