/*
 * One agree-or-decline entry for the sign request, naming an agreement by type, branch id, country
 * and language. The constructors set only the agree flag, country, language and optionally a grey
 * keyword list; agreement type and branch id come from their setters and are 0 until set.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

public class SignAgrReqInfo extends JsonBean {
    private int agrType_;
    private int branchId_;
    /**
     * Country and language start as empty strings only on the no-argument path; the other
     * constructors overwrite them with their arguments, including null.
     */
    private String country_ = "";
    private List<String> greyKeyWordList_;
    private boolean isAgree_;
    private String language_ = "";

    public SignAgrReqInfo() {
    }

    /**
     * Leaves agrType_, branchId_ at 0 and greyKeyWordList_ null.
     */
    public SignAgrReqInfo(String country, String language, boolean agree) {
        setAgree_(agree);
        setCountry_(country);
        setLanguage_(language);
    }

    /**
     * Stores the given keyword list by reference.
     */
    public SignAgrReqInfo(String country, String language, boolean agree, List<String> list) {
        setAgree_(agree);
        setCountry_(country);
        setLanguage_(language);
        setGreyKeyWordList_(list);
    }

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

    public String getLanguage_() {
        return this.language_;
    }

    public boolean isAgree_() {
        return this.isAgree_;
    }

    public void setAgrType_(int agrType) {
        this.agrType_ = agrType;
    }

    public void setAgree_(boolean agree) {
        this.isAgree_ = agree;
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

    public void setLanguage_(String language) {
        this.language_ = language;
    }
}
