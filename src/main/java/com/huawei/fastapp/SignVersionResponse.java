package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * appId协议版本信息
 *
 */
public class SignVersionResponse {

    /**
     * 查询结果错误码
     */
    @SerializedName("errorCode")
    private int errorCode;

    /**
     * 查询结果错误信息
     */
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * appId对应协议的签署信息
     */
    @SerializedName("signInfo")
    private List<AgreementInfo> signInfo;

    /**
     * 协议版本信息
     */
    @SerializedName("versionInfo")
    private List<VersionInfo> versionInfo;

    /**
     * get errorCode
     *
     * @return int
     */
    public int getErrorCode() {
        // Gson fills these fields. A key missing from the response leaves errorCode at 0 and the
        // strings and lists null.
        return errorCode;
    }

    /**
     * get errorMessage
     *
     * @return String
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * get signInfo
     *
     * @return List<AgreementInfo>
     */
    public List<AgreementInfo> getSignInfo() {
        // May be null when signInfo was absent. The stored list itself is returned, so changes to
        // it show up here.
        return signInfo;
    }

    /**
     * get versionInfo
     *
     * @return List<VersionInfo>
     */
    public List<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    /**
     * set errorCode
     *
     * @param errorCode int errorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * set errorMessage
     *
     * @param errorMessage String errorMessage
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * set signInfo
     *
     * @param signInfo List<AgreementInfo> signInfo
     */
    public void setSignInfo(List<AgreementInfo> signInfo) {
        this.signInfo = signInfo;
    }

    /**
     * set versionInfo
     *
     * @param versionInfo List<VersionInfo> versionInfo
     */
    public void setVersionInfo(List<VersionInfo> versionInfo) {
        // Stores the given list reference without copying it.
        this.versionInfo = versionInfo;
    }
}
