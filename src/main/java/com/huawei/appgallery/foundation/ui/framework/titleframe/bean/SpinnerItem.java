package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;

/**
 * One choice of a title bar spinner: its display name and the request parameter it selects.
 */
public class SpinnerItem extends JsonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name_;

    private String para_;

    public String getName_() {
        return name_;
    }

    public void setName_(String name) {
        this.name_ = name;
    }

    public String getPara_() {
        return para_;
    }

    public void setPara_(String para) {
        this.para_ = para;
    }

    /**
     * Valid when it has both a name and a parameter.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name_) && !TextUtils.isEmpty(para_);
    }
}
