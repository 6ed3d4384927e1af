/*
 * Holds one agreement's state as returned in the signInfo list of a query reply. Gson fills its
 * fields by the serialized names, so the annotation values must match the reply's JSON keys, while
 * the field names themselves can change freely.
 */
package com.huawei.fastapp.app.agreement.bean;

import com.google.gson.annotations.SerializedName;

/**
 * agreement information.
 */
public class AgreementDetail {

    /**
     * The agrType, country and branchId keys match AgreementItem, so a reply entry can be matched
     * to the item that was sent.
     */
    @SerializedName("agrType")
    private int agreementType;

    @SerializedName("country")
    private String country;

    @SerializedName("branchId")
    private int branchId;

    /**
     * version and latestVersion are separate keys. Either reads as 0 when absent from the reply.
     */
    @SerializedName("version")
    private long version;

    /**
     * Kept as the raw long from the reply, with no unit conversion here.
     */
    @SerializedName("signTime")
    private long signTime;

    /**
     * The JSON key isAgree maps to the field agreed, and a missing key reads as false.
     */
    @SerializedName("isAgree")
    private boolean agreed;

    /**
     * A missing needSign key reads as false.
     */
    @SerializedName("needSign")
    private boolean needSign;

    @SerializedName("language")
    private String language;

    @SerializedName("latestVersion")
    private long latestVersion;

    public int getAgreementType() {
        return agreementType;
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

    public boolean isAgreed() {
        return agreed;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void setAgreementType(int agreementType) {
        this.agreementType = agreementType;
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

    /**
     * Stores the parameter named isAgreed into the field agreed.
     */
    public void setAgreed(boolean isAgreed) {
        this.agreed = isAgreed;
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
