/*
 * A request for token information. The fields annotated with @RequestField supply the named
 * request parameters: the service name is preset and the open id defaults to a fixed value. The
 * response type is TokenInfoResponse, and the URL comes from HwAccountConfig.getAccountGateway
 * using the stored context.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

public class TokenInfoRequest extends BaseRequest<TokenInfoResponse> {
    private Context context;

    @RequestField("nsp_svc")
    private String service = "huawei.oauth2.user.getTokenInfo";

    @RequestField("nsp_ts")
    private String timestamp;

    @RequestField("access_token")
    private String accessToken;

    @RequestField("open_id")
    private String openId = "OPENID";

    public TokenInfoRequest() {
    }

    public TokenInfoRequest(String at) {

        this.accessToken = at;
    }

    /**
     * Only this constructor sets the context. With the other constructors, getUrl passes null to
     * getAccountGateway.
     */
    public TokenInfoRequest(String access_token, Context ctx) {
        this.accessToken = access_token;
        this.context = ctx;
    }


    @Override
    public String getUrl() {
        return HwAccountConfig.getAccountGateway(context);
    }

    @Override
    public TokenInfoResponse createResponse() {
        return new TokenInfoResponse();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {

        this.accessToken = accessToken;
    }
}
