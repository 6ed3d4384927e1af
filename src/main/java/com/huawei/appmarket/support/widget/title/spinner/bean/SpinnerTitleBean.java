/*
 * Title bean that adds an optional left and right SpinnerInfo to the BaseTitleBean fields.
 */
package com.huawei.appmarket.support.widget.title.spinner.bean;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;

public class SpinnerTitleBean extends BaseTitleBean {

    /**
     * Both infos start null and change only through the setters, so a null side carries no spinner
     * data.
     */
    private SpinnerInfo spinnerInfoL_= null;
    private SpinnerInfo spinnerInfoR_= null;

    public void setSpinnerInfoL(SpinnerInfo spinnerInfoL_) {
        this.spinnerInfoL_ = spinnerInfoL_;
    }

    public void setSpinnerInfoR(SpinnerInfo spinnerInfoR_) {
        this.spinnerInfoR_ = spinnerInfoR_;
    }

    public SpinnerInfo getSpinnerInfoL() {
        return spinnerInfoL_;
    }

    public SpinnerInfo getSpinnerInfoR() {
        return spinnerInfoR_;
    }
}
