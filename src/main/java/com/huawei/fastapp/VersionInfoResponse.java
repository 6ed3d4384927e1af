package com.huawei.fastapp;

import java.util.List;

public class VersionInfoResponse {
    public int getErrorCode() {
        return 0;
    }

    public String getErrorMessage() {
        return null;
    }

    public List<VersionInfo> getVersionInfoList() {
        return null;
    }

}
