package com.huawei.fastapp;

public class TokenInfoResponse {
    public TokenInfoResponse createResponse() {
        return this;
    }

    public TokenInfoResponse createResult() {
        return this;
    }

    public String getAppId() {
        return null;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public boolean getResponseCode() {
        return false;
    }

    public int getRtnCode() {
        return 0;
    }

    public String getTimestamp() {
        return null;
    }

    public String getVersion() {
        return null;
    }

}
