/*
 * Gson-mapped user agreement record holding an agreed flag, branch id, agreement type, country and
 * language. @SerializedName fixes the JSON keys, so renaming a field keeps the wire format.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * UserAgreementInfo
 *
 */
public class UserAgreementInfo {
    /**
     * The JSON key is isAgree while the accessors are isAgreed and setAgreed. Gson maps the field
     * itself, so the accessor names do not affect parsing.
     */
    @SerializedName("isAgree")
    private boolean isAgree;
    @SerializedName("branchId")
    private int branchId;
    @SerializedName("agrType")
    private int agrType;
    @SerializedName("country")
    private String country;
    @SerializedName("language")
    private String language;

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

    public boolean isAgreed() {
        return isAgree;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgreed(boolean agree) {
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
}
