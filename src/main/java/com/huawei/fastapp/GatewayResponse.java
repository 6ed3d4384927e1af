package com.huawei.fastapp;

import java.util.List;

public class GatewayResponse {
    public GatewayResponse createResponse() {
        return this;
    }

    public int getErrorCode() {
        return 0;
    }

    public List<String> getItems() {
        return null;
    }

    public int getResultCode() {
        return 0;
    }

    public int getStatus() {
        return 0;
    }

    public String getUrl() {
        return null;
    }

    public String getValue() {
        return null;
    }

}
