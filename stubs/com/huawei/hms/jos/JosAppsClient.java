// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.JosAppsClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos;

public class JosAppsClient {
    private String subAppId;

    public void setSubAppId(String a0) {
        this.subAppId = a0;
    }

    public void init() {
    }
}
