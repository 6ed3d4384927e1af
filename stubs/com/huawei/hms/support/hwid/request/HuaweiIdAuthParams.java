// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hwid.request.HuaweiIdAuthParams, what an account sign-in asks for.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiIdAuthParams implements com.huawei.hms.api.Api.ApiOptions.HasOptions {
    /**
     * Both defaults here are the same request with no scopes and every flag false, while the SDK's
     * default asks for the user's basic profile.
     */
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(new ArrayList<Scope>(), false, false, false);

    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams(new ArrayList<Scope>(), false, false, false);

    private final List<Scope> requestScopeList;

    private final boolean authorizationCode;

    private final boolean accessToken;

    private final boolean uid;

    HuaweiIdAuthParams(List<Scope> scopes, boolean authorizationCode, boolean accessToken, boolean uid) {
        this.requestScopeList = scopes;
        this.authorizationCode = authorizationCode;
        this.accessToken = accessToken;
        this.uid = uid;
    }

    public List<Scope> getRequestScopeList() {
        return requestScopeList;
    }

    public boolean isAuthorizationCode() {
        return authorizationCode;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public boolean isUid() {
        return uid;
    }
}
