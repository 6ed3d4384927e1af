package com.huawei.fastapp;

/**
 * One agreement asked about in the agreement version / check requests: its type, the country and
 * branch it is signed for, and the package it belongs to.
 */
public class AgreementParam {
    private int agrType;

    private String country;

    private String branchId;

    private String packageName;

    public AgreementParam() {
    }

    public AgreementParam(int agrType, String country, String branchId, String packageName) {
        this.agrType = agrType;
        this.country = country;
        this.branchId = branchId;
        this.packageName = packageName;
    }

    public int getAgrType() {
        return agrType;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
