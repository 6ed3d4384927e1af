/*
 * Gson target for the query reply: an error code and message, plus the signInfo list handed to the
 * caller on success.
 */
package com.huawei.fastapp.app.agreement.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The agreement info response entity.
 */
public class AgreementResponse {

    /**
     * Mapped here, but the query request reads only errorCode, errorMessage and signInfo.
     */
    @SerializedName("versionInfo")
    private List<AgreementVersion> versionInfo;

    /**
     * A missing errorCode leaves 0, which AgreementCheckRequest treats as success.
     */
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Null when the key is absent. It is passed to the callback as it stands.
     */
    @SerializedName("signInfo")
    private List<AgreementDetail> signInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<AgreementDetail> getSignInfo() {
        return signInfo;
    }

    public List<AgreementVersion> getVersionInfo() {
        return versionInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setVersionInfo(List<AgreementVersion> versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSignInfo(List<AgreementDetail> signInfo) {
        this.signInfo = signInfo;
    }
}
