/*
 * One entry of a versionInfo list: the agreement keys plus the latest version number. Gson fills
 * it from version replies, and it is also mapped in AgreementResponse.
 */
package com.huawei.fastapp.app.agreement.bean;

import com.google.gson.annotations.SerializedName;

/**
 * agreement version item.
 */
public class AgreementVersion {
    @SerializedName("agrType")
    private int agreementType;

    @SerializedName("country")
    private String country;

    @SerializedName("branchId")
    private int branchId;

    /**
     * A long, so version numbers beyond the int range still fit. An absent key gives 0.
     */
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

    public long getLatestVersion() {
        return latestVersion;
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

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

}
