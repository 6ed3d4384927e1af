/*
 * Mutable record of one agreement signature: agreement type, whether agreed, sign time, the signed
 * version, the latest version and whether signing is needed. Every field is false or 0 until set.
 */
package com.huawei.appgallery.agreement.api.bean;

public class UserSignature {
    private boolean isAgree_;

    private int agrType_;

    private long signTime_;

    /**
     * version_ and latestVersion_ are stored independently; nothing here compares them or derives
     * needSign_ from them.
     */
    private long version_;

    private long latestVersion_;

    private boolean needSign_ ;

    public int getAgrType_() {
        return agrType_;
    }

    public boolean isAgree_() {
        return isAgree_;
    }

    public long getLatestVersion_() {
        return latestVersion_;
    }

    public boolean isNeedSign_() {
        return needSign_;
    }

    public long getSignTime_() {
        return signTime_;
    }

    public long getVersion_() {
        return version_;
    }

    public void setAgrType_(int agrType_) {
        this.agrType_ = agrType_;
    }

    /**
     * Writes isAgree_; the accessor pair is isAgree_ and setAgree_.
     */
    public void setAgree_(boolean agree_) {
        isAgree_ = agree_;
    }

    public void setLatestVersion_(long latestVersion_) {
        this.latestVersion_ = latestVersion_;
    }

    public void setNeedSign_(boolean needSign_) {
        this.needSign_ = needSign_;
    }

    public void setSignTime_(long signTime_) {
        this.signTime_ = signTime_;
    }

    public void setVersion_(long version_) {
        this.version_ = version_;
    }
}
