/*
 * Wraps the list of AgreementInfoBean entries that QueryAgreementV2ReqBean fills; the setter keeps
 * the caller's list reference as is.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

public class QueryAgrReqBean extends JsonBean {
    private List<AgreementInfoBean> agrInfo_;

    public List<AgreementInfoBean> getAgrInfo_() {
        return this.agrInfo_;
    }

    public void setAgrInfo_(List<AgreementInfoBean> list) {
        this.agrInfo_ = list;
    }
}
