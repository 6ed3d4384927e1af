/*
 * Request object for a user info call. Each parameter field carries its wire name in a
 * RequestField annotation, three of them with fixed default values. The response is created fresh
 * as a TokenInfoResponse, and the URL is looked up through the stored context.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

public class UserInfoRequest extends BaseRequest<TokenInfoResponse> {
    /**
     * Not annotated as a request field; it is used only to look up the URL.
     */
    private Context context;

    @RequestField("nsp_svc")
    private String nspService = "GOpen.User.getInfo";

    @RequestField("type")
    private String requestType = "2";

    @RequestField("getNickName")
    private String includeNickName = "1";

    @RequestField("appid")
    private String appId;

    @RequestField("access_token")
    private String accessToken;

    /**
     * Leaves appId, accessToken and context null.
     */
    public UserInfoRequest() {
    }

    public UserInfoRequest(String appId, String accessToken) {
        this.appId = appId;
        this.accessToken = accessToken;
    }

    public UserInfoRequest(String appId, String accessToken, Context context) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.context = context;
    }

    @Override
    public TokenInfoResponse createResponse() {
        return new TokenInfoResponse();
    }

    @Override
    public String getUrl() {
        // The context passed here is null for both constructors that do not take one.
        return HwAccountConfig.getAccount(context);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
