/*
 * Wraps the list of SignAgrReqInfo entries sent with the sign request; the setter stores the given
 * list reference.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

public class SignAgrReqBean extends JsonBean {
    private List<SignAgrReqInfo> signInfo_;

    public List<SignAgrReqInfo> getSignInfo_() {
        return this.signInfo_;
    }

    public void setSignInfo_(List<SignAgrReqInfo> list) {
        this.signInfo_ = list;
    }
}
