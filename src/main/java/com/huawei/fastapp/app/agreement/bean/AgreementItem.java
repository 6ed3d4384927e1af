/*
 * Identifies one agreement by type, country and branch. The query request reads its getters to
 * build its JSON by hand, while the version request serializes it with Gson under these same keys.
 */
package com.huawei.fastapp.app.agreement.bean;

import com.google.gson.annotations.SerializedName;

/**
 * agreement info item.
 */
public class AgreementItem {
    /**
     * These keys must stay in line with those the query request writes by hand.
     */
    @SerializedName("agrType")
    private int agreementType;

    @SerializedName("country")
    private String country;

    @SerializedName("branchId")
    private int branchId;

    public int getAgreementType() {
        return agreementType;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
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

}
