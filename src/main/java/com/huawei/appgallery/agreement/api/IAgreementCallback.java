/*
 * Declares one callback that receives an agreement request together with the response produced for
 * it.
 */
package com.huawei.appgallery.agreement.api;

import com.huawei.appgallery.agreement.api.bean.AgreementReqBean;
import com.huawei.appgallery.agreement.api.bean.BaseResponse;

public interface IAgreementCallback {

    void notify(AgreementReqBean req, BaseResponse res);
}
