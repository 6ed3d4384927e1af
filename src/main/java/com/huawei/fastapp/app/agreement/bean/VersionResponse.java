/*
 * Gson target for the version reply. AgreementVersionRequest passes versionInfo to the caller when
 * errorCode is 0, and the code and message otherwise.
 */
package com.huawei.fastapp.app.agreement.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The agreement info response entity.
 */
public class VersionResponse {

    @SerializedName("versionInfo")
    private List<AgreementVersion> versionInfo;

    /**
     * A missing errorCode reads as 0, so such a reply counts as success, possibly with a null
     * versionInfo.
     */
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<AgreementVersion> getVersionInfo() {
        return versionInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setVersionInfo(List<AgreementVersion> versionInfo) {
        this.versionInfo = versionInfo;
    }
}
