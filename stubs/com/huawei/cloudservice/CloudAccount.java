// Stands in for the maker's cloud account SDK: com.huawei.cloudservice.CloudAccount, a signed-in account.
package com.huawei.cloudservice;

public class CloudAccount {
    private final String userId;

    private final String serviceToken;

    public CloudAccount(String userId, String serviceToken) {
        this.userId = userId;
        this.serviceToken = serviceToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }
}
