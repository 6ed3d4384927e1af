/*
 * Plain data holder for a distributable app card: each getter and setter reads or writes its field
 * unchanged. The only derived value is isDldBtnEnabled, which reads the download bit of the
 * btnDisable_ mask. Numeric fields start at 0 and string fields stay null until a setter runs.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

/**
 * Card bean of an app the store distributes: its package, download url and size, card type,
 * submit type, alias, intent and the flags that disable its download button.
 */
public class BaseDistCardBean extends BaseCardBean {
    /**
     * Bit of btnDisable_ that disables the download button.
     */
    public static final int BTN_DISABLE_DOWNLOAD = 1;

    private int ctype_ = 0;

    /**
     * Bit mask of disabled buttons. Only BTN_DISABLE_DOWNLOAD is tested here; any other bits are
     * stored but have no effect on isDldBtnEnabled.
     */
    private int btnDisable_ = 0;

    private String package_;

    private String aliasName_;

    private String intentInfo_;

    private String downurl_;

    private int submitType_ = 0;

    /**
     * Stays 0 until set, so a 0 here cannot tell an unset size from an empty one.
     */
    private long fullSize = 0;

    private String filterType;

    public int getCtype_() {
        return ctype_;
    }

    public void setCtype_(int value) {
        this.ctype_ = value;
    }

    public int getBtnDisable_() {
        return btnDisable_;
    }

    public void setBtnDisable_(int value) {
        this.btnDisable_ = value;
    }

    public String getPackage_() {
        return package_;
    }

    public void setPackage_(String value) {
        this.package_ = value;
    }

    public String getAliasName_() {
        return aliasName_;
    }

    public void setAliasName_(String value) {
        this.aliasName_ = value;
    }

    public String getIntentInfo_() {
        return intentInfo_;
    }

    public void setIntentInfo_(String value) {
        this.intentInfo_ = value;
    }

    public String getDownurl_() {
        return downurl_;
    }

    public void setDownurl_(String value) {
        this.downurl_ = value;
    }

    public int getSubmitType_() {
        return submitType_;
    }

    public void setSubmitType_(int value) {
        this.submitType_ = value;
    }

    public long getFullSize() {
        return fullSize;
    }

    public void setFullSize(long value) {
        this.fullSize = value;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String value) {
        this.filterType = value;
    }

    /**
     * True when the download bit is clear. For example, btnDisable_ of 0 or 2 gives true and 1 or
     * 3 gives false, because only the value-1 bit is masked.
     */
    public boolean isDldBtnEnabled() {
        return (btnDisable_ & BTN_DISABLE_DOWNLOAD) == 0;
    }
}
