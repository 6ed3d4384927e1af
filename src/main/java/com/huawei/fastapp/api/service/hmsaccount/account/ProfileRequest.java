package com.huawei.fastapp.api.service.hmsaccount.account;

import android.content.Context;

import com.huawei.fastapp.account.HwAccountReader;
import com.huawei.fastapp.api.service.hmsaccount.dispatch.request.BaseRequest;
import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

/**
 * get userInfo from gateway request.
 */
public class ProfileRequest extends BaseRequest<ProfileResponse> {
    /**
     * 网关区分不同请求的描述名
     */
    @RequestField("nsp_svc")
    private String service = "GOpen.User.getInfo";

    /**
     * 类型
     */
    @RequestField("type")
    private String type = "2";

    /**
     * 是否获取NickName
     */
    @RequestField("getNickName")
    private String nickNameFlag = "1";

    /**
     * accessToken
     */
    @RequestField("access_token")
    private String accessToken;

    /**
     * 快应用APPID
     */
    @RequestField("appid")
    private String appId;

    /**
     * 上下文
     */
    private Context context;

    /**
     * class constructor.
     */
    public ProfileRequest() {
    }

    /**
     * set accessToken.
     *
     * @param accessToken 获取用户信息接口入参
     */
    public void setAccessToken(String accessToken) {
        // Sent under "access_token" alongside appid, type and the getNickName flag.
        this.accessToken = accessToken;
    }

    /**
     * get Signature.
     *
     * @return signature
     */
    @Override
    public String getSignature() {
        // Unlike ScopeRequest and TokenInfoRequest, this takes its signature from getAccount, not
        // getGateway; context is set only by the three-argument constructor.
        return HwAccountReader.getAccount(context);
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
        // The reply is parsed by ProfileResponse.handle, which fills the name, picture, phone
        // number and ids.
        return new ProfileResponse();
    }

    /**
     * class constructor.
     *
     * @param appId       快应用APPID
     * @param accessToken 获取用户信息接口入参
     */
    public ProfileRequest(String appId, String accessToken) {
        this.appId = appId;
        // Leaves context null, so getSignature then passes null on.
        this.accessToken = accessToken;
    }

    /**
     * 改构造函数，用于获取签名.
     *
     * @param appId       快应用APPID
     * @param accessToken 获取用户信息接口入参
     * @param context     上下文
     */
    public ProfileRequest(String appId, String accessToken, Context context) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.context = context;
    }
}
