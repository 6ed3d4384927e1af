package com.huawei.fastapp.api.service.hmsaccount.account;

import android.content.Context;

import com.huawei.fastapp.account.HwAccountReader;
import com.huawei.fastapp.api.service.hmsaccount.dispatch.request.BaseRequest;
import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

/**
 * get tokenInfo from gateway request.
 */
public class TokenInfoRequest extends BaseRequest<ProfileResponse> {
    /**
     * 网关区分不同请求的描述名
     */
    @RequestField("nsp_svc")
    private String service = "huawei.oauth2.user.getTokenInfo";

    /**
     * accessToken
     */
    @RequestField("access_token")
    private String accessToken;

    /**
     * openId
     */
    @RequestField("open_id")
    private String openId = "OPENID";

    /**
     * timestamp
     */
    @RequestField(value = "nsp_ts")
    private String timestamp;

    /**
     * 上下文
     */
    private Context context;

    /**
     * TokenInfoRequest.
     */
    public TokenInfoRequest() {
    }

    /**
     * set accessToken.
     *
     * @param accessToken 获取用户信息接口入参
     */
    public void setAccessToken(String accessToken) {
        // Sent as "access_token"; the no-argument constructor leaves it null until this is called.
        this.accessToken = accessToken;
    }

    /**
     * get Signature.
     *
     * @return signature
     */
    @Override
    public String getSignature() {
        // context is set only by the (accessToken, Context) constructor; otherwise null is passed
        // on.
        return HwAccountReader.getGateway(context);
    }

    /**
     * get accessToken.
     *
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * new response entity.
     *
     * @return new response entity.
     */
    @Override
    public ProfileResponse newResponse() {
        // The reply is parsed as a ProfileResponse, the same type ProfileRequest uses.
        return new ProfileResponse();
    }

    /**
     * 改构造函数，用于获取签名.
     *
     * @param accessToken 获取用户信息接口入参
     * @param context     上下文
     */
    public TokenInfoRequest(String accessToken, Context context) {
        this.accessToken = accessToken;
        this.context = context;
    }

    public TokenInfoRequest(String accessToken) {
        // Keeps openId at its "OPENID" default and context at null.
        this.accessToken = accessToken;
    }
}
