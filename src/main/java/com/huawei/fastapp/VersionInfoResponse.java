package com.huawei.fastapp;

import java.util.List;

/**
 * The version server's answer as Gson reads it (GetVersionRequest): error code (0 = success), its
 * message and the version entries.
 */
public class VersionInfoResponse {
    private int errorCode;

    private String errorMessage;

    private List<VersionInfo> versionInfoList;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<VersionInfo> getVersionInfoList() {
        return versionInfoList;
    }

}
