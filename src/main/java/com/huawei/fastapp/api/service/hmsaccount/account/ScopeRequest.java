package com.huawei.fastapp.api.service.hmsaccount.account;

import android.content.Context;

import com.huawei.fastapp.account.HwAccountReader;
import com.huawei.fastapp.api.service.hmsaccount.dispatch.request.BaseRequest;
import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

/**
 * get scopes from gateway request.
 */
public class ScopeRequest extends BaseRequest<AuthResponse> {
    /**
     * 网关区分不同请求的描述名
     */
    @RequestField("nsp_svc")
    private String service = "nsp.scope.app.get";

    /**
     * 类型
     */
    @RequestField("type")
    private String type = "2";

    /**
     * accessToken
     */
    @RequestField("access_token")
    private String accessToken = "1";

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
    public ScopeRequest() {
    }

    public void setAccessToken(String accessToken) {
        // Overrides the "1" the field starts with; the value is sent under "access_token".
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * get Signature.
     *
     * @return signature
     */
    @Override
    public String getSignature() {
        // context is set only by the (appId, Context) constructor; the other constructors leave it
        // null and it is passed on as is.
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
     * get appId.
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * get service.
     *
     * @return service
     */
    public String getService() {
        return service;
    }

    /**
     * get type.
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * new response entity.
     *
     * @return new response entity.
     */
    @Override
    public AuthResponse newResponse() {
        // Each request builds a fresh AuthResponse, whose handle parses the gateway reply.
        return new AuthResponse();
    }

    /**
     * set Type.
     *
     * @param type 类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * set Service.
     *
     * @param service 网关区分不同请求的描述名
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * 改构造函数，用于获取签名.
     *
     * @param appId   快应用APPID
     * @param context 上下文
     */
    public ScopeRequest(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    /**
     * class constructor.
     *
     * @param appId   快应用APPID
     */
    public ScopeRequest(String appId) {
        // Leaves context null, so getSignature then passes null to the reader.
        this.appId = appId;
    }
}
