// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.IsEnvReadyResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public int getReturnCode() {
        return 0;
    }
}
