/*
 * Holds a spinner's items, name, style and a public selected index; the static isInfoEmpty helper
 * tells callers whether there is anything to show.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.fastapp.ListUtils;

import java.util.List;

public class SpinnerInfo extends JsonBean {
    /**
     * Public and written directly; nothing in this class keeps it within the bounds of
     * spinnerList_. It starts at 0, the first position.
     */
    public  int selectedItemIndex = 0;
    private List<SpinnerItem> spinnerList_;
    private String spinnerName_;
    private int spinnerStyle_;

    /**
     * Returns true for null info without touching the list; otherwise the result comes from
     * ListUtils.isEmpty on the item list.
     */
    public static boolean isInfoEmpty(SpinnerInfo spinnerInfo) {
        return spinnerInfo == null || ListUtils.isEmpty(spinnerInfo.getSpinnerList_());
    }

    public List<SpinnerItem> getSpinnerList_() {
        return this.spinnerList_;
    }

    public String getSpinnerName_() {
        return this.spinnerName_;
    }

    public int getSpinnerStyle_() {
        return this.spinnerStyle_;
    }

    public void setSpinnerList_(List<SpinnerItem> spinnerList) {
        this.spinnerList_ = spinnerList;
    }

    public void setSpinnerName_(String spinnerName) {
        this.spinnerName_ = spinnerName;
    }

    public void setSpinnerStyle_(int spinnerStyle) {
        this.spinnerStyle_ = spinnerStyle;
    }
}
