package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

/**
 * Title bean of a title with a spinner: it carries the spinner's items.
 */
public class SpinnerBaseTitleBean extends BaseTitleBean {
    private SpinnerInfo spinnerInfo_;

    public SpinnerInfo getSpinnerInfo_() {
        return spinnerInfo_;
    }

    public void setSpinnerInfo_(SpinnerInfo spinnerInfo) {
        this.spinnerInfo_ = spinnerInfo;
    }
}
