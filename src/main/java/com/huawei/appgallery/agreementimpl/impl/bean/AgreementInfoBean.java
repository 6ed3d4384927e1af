/*
 * Describes one agreement entry in a query request: agreement type, branch id, country, optional
 * grey keyword list and a sign type that says which kind of agreement the entry is.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

public class AgreementInfoBean extends JsonBean {
    /**
     * These match the literals QueryAgreementV2ReqBean sets: 1 for main agreement ids, 2 for
     * associate ids, 3 for privacy ids; 0 is what an entry holds if setSignType is never called.
     */
    public static final int SIGN_TYPE_AGREEMENT = 1;
    public static final int SIGN_TYPE_ASSOCIATE_AGREEMENT = 2;
    public static final int SIGN_TYPE_PRIVACY = 3;
    public static final int SIGN_TYPE_UNKNOWN = 0;
    private int agrType_;
    private int branchId_;
    private String country_;
    /**
     * The query request built in QueryAgreementV2ReqBean never sets this, so it stays null there.
     */
    private List<String> greyKeyWordList_;
    private int signType;

    public int getAgrType_() {
        return this.agrType_;
    }

    public int getBranchId_() {
        return this.branchId_;
    }

    public String getCountry_() {
        return this.country_;
    }

    public List<String> getGreyKeyWordList_() {
        return this.greyKeyWordList_;
    }

    public int getSignType() {
        return this.signType;
    }

    public void setAgrType_(int agrType) {
        this.agrType_ = agrType;
    }

    public void setBranchId_(int branchId) {
        this.branchId_ = branchId;
    }

    public void setCountry_(String country) {
        this.country_ = country;
    }

    public void setGreyKeyWordList_(List<String> list) {
        this.greyKeyWordList_ = list;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }
}
