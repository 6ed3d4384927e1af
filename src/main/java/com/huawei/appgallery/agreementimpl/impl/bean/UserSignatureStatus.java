/*
 * Signing status of one agreement as returned by the query: its type, branch, country and
 * language, whether the user agreed, the signed version beside the latest version, the sign time
 * and a need-sign flag. The bean only stores these values; nothing here compares version_ with
 * latestVersion_ or derives needSign_ from them.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

public class UserSignatureStatus extends JsonBean {
    private int agrType_;
    private int branchId_;
    private String country_;
    private boolean isAgree_;
    private String language_;
    /**
     * The long fields stay 0 when never set.
     */
    private long latestVersion_;
    /**
     * Read through isNeedSign_ and holds whatever value was set, independent of the version
     * fields.
     */
    private boolean needSign_;
    private long signTime_;
    private long version_;

    public int getAgrType_() {
        return this.agrType_;
    }

    public int getBranchId_() {
        return this.branchId_;
    }

    public String getCountry_() {
        return this.country_;
    }

    public String getLanguage_() {
        return this.language_;
    }

    public long getLatestVersion_() {
        return this.latestVersion_;
    }

    public long getSignTime_() {
        return this.signTime_;
    }

    public long getVersion_() {
        return this.version_;
    }

    public boolean isAgree_() {
        return this.isAgree_;
    }

    public boolean isNeedSign_() {
        return this.needSign_;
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

    public void setLanguage_(String language) {
        this.language_ = language;
    }

    public void setLatestVersion_(long latestVersion) {
        this.latestVersion_ = latestVersion;
    }

    public void setNeedSign_(boolean needSign) {
        this.needSign_ = needSign;
    }

    public void setSignTime_(long signTime) {
        this.signTime_ = signTime;
    }

    public void setVersion_(long version) {
        this.version_ = version;
    }
}
