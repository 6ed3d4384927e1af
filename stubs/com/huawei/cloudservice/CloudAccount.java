// Stands in for the maker's cloud account SDK: com.huawei.cloudservice.CloudAccount, with only the members this project calls.
// AUTOGEN
package com.huawei.cloudservice;

public class CloudAccount {
    public String getUserId() {
        return null;
    }

    public String getServiceToken() {
        return null;
    }
}
