/*
 * Account gateway request whose @RequestField fields become the parameters nsp_svc, type,
 * access_token and appid. Service, type and token have preset values, while appid stays null
 * unless a constructor or setter supplies it. The target URL is resolved through HwAccountConfig
 * from the stored context, and responses are created as GatewayResponse.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

public class GatewayRequest extends BaseRequest<GatewayResponse> {
    @RequestField("nsp_svc")
    private String service = "nsp.scope.app.get";

    @RequestField("type")
    private String type = "2";

    @RequestField("access_token")
    private String accessToken = "1";

    @RequestField("appid")
    private String appId;

    /**
     * Used only to resolve the gateway URL; it stays null when the no-argument or single-argument
     * constructor is used.
     */
    private Context context;

    public GatewayRequest() {
    }

    public GatewayRequest(String appId) {
        this.appId = appId;
    }

    public GatewayRequest(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    @Override
    public String getUrl() {
        return HwAccountConfig.getAccountGateway(context);
    }

    @Override
    public GatewayResponse createResponse() {
        return new GatewayResponse();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getService() {
        return service;
    }

    public String getType() {
        return type;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setType(String type) {
        this.type = type;
    }
}
