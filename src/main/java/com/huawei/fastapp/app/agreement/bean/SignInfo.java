/*
 * Describes one agreement decision to send: the agreement keys plus the language and whether the
 * user agrees. AgreementSignRequest reads the getters to build the sign JSON by hand, writing
 * agreed under isAgree. The annotations give Gson the same keys.
 */
package com.huawei.fastapp.app.agreement.bean;

import com.google.gson.annotations.SerializedName;

/**
 * agreement sign information item.
 */
public class SignInfo {
    @SerializedName("agrType")
    private int agreementType;

    @SerializedName("country")
    private String country;

    @SerializedName("branchId")
    private int branchId;

    @SerializedName("language")
    private String language;

    /**
     * Defaults to false, so an entry whose setter is never called is sent with isAgree false.
     */
    @SerializedName("isAgree")
    private boolean agreed;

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

    public boolean isAgreed() {
        return agreed;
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

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }
}
