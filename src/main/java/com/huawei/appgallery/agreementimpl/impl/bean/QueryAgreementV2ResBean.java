/*
 * Response of the agreement query, holding one UserSignatureStatus per agreement in signInfo_,
 * which stays null until it is set.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.List;

public class QueryAgreementV2ResBean extends BaseResponseBean {
    private List<UserSignatureStatus> signInfo_;

    public List<UserSignatureStatus> getSignInfo_() {
        return this.signInfo_;
    }

    public void setSignInfo_(List<UserSignatureStatus> list) {
        this.signInfo_ = list;
    }
}
