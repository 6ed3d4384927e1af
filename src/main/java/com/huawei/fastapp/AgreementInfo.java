/*
 * Holds one signing record that Gson maps from JSON, with a plain getter and setter for each of
 * its nine fields.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * Description:签约信息
 */
public class AgreementInfo {
    @SerializedName("branchId")
    private int branchId;

    @SerializedName("agrType")
    private int agrType;

    /**
     * The JSON key and the field are both named isAgree, while the accessors are isAgree() and
     * setAgree(). Gson reads and writes the field directly, not through these methods.
     */
    @SerializedName("isAgree")
    private boolean isAgree;

    @SerializedName("needSign")
    private boolean needSign;

    @SerializedName("language")
    private String language;

    @SerializedName("country")
    private String country;

    /**
     * Both version values are long. A key missing from the JSON leaves its field at 0, because
     * Gson skips absent keys and keeps the field default.
     */
    @SerializedName("version")
    private long version;

    @SerializedName("latestVersion")
    private long latestVersion;

    @SerializedName("signTime")
    private long signTime;

    public int getAgrType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public long getLatestVersion() {
        return latestVersion;
    }

    public long getSignTime() {
        return signTime;
    }

    public long getVersion() {
        return version;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
