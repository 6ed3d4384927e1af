package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

/**
 * A store request that carries the user's account details in a separate body bean, sent as the
 * "body" parameter and kept out of logs.
 */
public class BaseSecretRequest extends BaseRequestBean {
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private JsonBean body_;

    public JsonBean getBodyBean() {
        return body_;
    }

    public void setBodyBean(JsonBean bodyBean) {
        this.body_ = bodyBean;
    }
}
