/*
 * Builds the request body for the client.riskTokenReport server call, which carries a risk token
 * alongside a service type. The static block maps that method name to the plain base response
 * type, so the reply is parsed as a generic response. createRequest returns an instance with
 * method, service type and token already filled in.
 */
package com.huawei.appmarket.service.risktoken.bean;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class RiskTokenReportRequestBean extends BaseRequestBean {

    public static final String API_METHOD = "client.riskTokenReport";

    static {
        // Runs once when the class is loaded, which happens before createRequest can execute, so
        // the mapping exists before any request built here is sent.
        ServerAgent.registerResponse(API_METHOD, BaseResponseBean.class);
    }

    public static RiskTokenReportRequestBean createRequest(int serviceType, String riskToken) {
        RiskTokenReportRequestBean requestBean = new RiskTokenReportRequestBean();
        requestBean.setMethod_(API_METHOD);
        requestBean.setServiceType_(serviceType);
        requestBean.setRiskToken(riskToken);
        return requestBean;
    }

    /**
     * Flagged at privacy level for the JSON kit and marked for network transmission, so it forms
     * part of the request payload.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String riskToken;

    public String getRiskToken() {
        return riskToken;
    }

    public void setRiskToken(String riskToken) {
        this.riskToken = riskToken;
    }
}
