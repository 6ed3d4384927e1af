/*
 * Holds the server's reply to key negotiation. Beyond the base fields, its only payload is hcrId,
 * which NegotiateCallback checks for emptiness and stores in HcridSession on success.
 */
package com.huawei.appmarket.service.webview.agent;

import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

/**
 * negotiate key response.
 */
public class NegotiateResponse extends BaseResponseBean {

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String hcrId_;

    public String getHcrId() {
        return hcrId_;
    }

    public void setHcrId(String hcrId) {
        this.hcrId_ = hcrId;
    }
}
