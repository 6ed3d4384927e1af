/*
 * Request for the client.signAgreementV2 call, sent unsigned to the clientApi store; the entries
 * to sign go in through setRequest_.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

public class SignAgreementV2ReqBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.signAgreementV2";
    private SignAgrReqBean request_;

    public String getMethod() {
        return APIMETHOD;
    }

    public SignAgrReqBean getRequest_() {
        return this.request_;
    }

    public void setRequest_(SignAgrReqBean signAgrReqBean) {
        this.request_ = signAgrReqBean;
    }

    /**
     * Only the request settings are applied here; request_ stays null until setRequest_ is called.
     */
    public SignAgreementV2ReqBean(String country, String language, boolean agree) {
        setNeedSign(false);
        setMethod_(APIMETHOD);
        setStoreApi("clientApi");
    }
}
