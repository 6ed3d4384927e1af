// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper, which builds HuaweiIdAuthParams.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiIdAuthParamsHelper {
    private final List<Scope> scopes = new ArrayList<>();

    private boolean authorizationCode;

    private boolean accessToken;

    private boolean uid;

    public HuaweiIdAuthParamsHelper() {
    }

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        if (params != null) {
            scopes.addAll(params.getRequestScopeList());
            authorizationCode = params.isAuthorizationCode();
            accessToken = params.isAccessToken();
            uid = params.isUid();
        }
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        if (scopeList != null) {
            for (Scope scope : scopeList) {
                if (!scopes.contains(scope)) {
                    scopes.add(scope);
                }
            }
        }
        return this;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        uid = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setId() {
        uid = true;
        return this;
    }

    /**
     * setProfile and setEmail change nothing here, so the built params carry no profile or email
     * request; in the SDK they add those requests.
     */
    public HuaweiIdAuthParamsHelper setProfile() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setEmail() {
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(new ArrayList<>(scopes), authorizationCode, accessToken, uid);
    }
}
