// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.request.AccountAuthParamsHelper, which builds AccountAuthParams.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthParamsHelper {
    private final List<Scope> scopes = new ArrayList<>();

    private boolean authorizationCode;

    private boolean accessToken;

    private boolean uid;

    public AccountAuthParamsHelper() {
    }

    public AccountAuthParamsHelper(AccountAuthParams params) {
        if (params != null) {
            scopes.addAll(params.getRequestScopeList());
            authorizationCode = params.isAuthorizationCode();
            accessToken = params.isAccessToken();
            uid = params.isUid();
        }
    }

    public AccountAuthParamsHelper setScopeList(List<Scope> scopeList) {
        if (scopeList != null) {
            for (Scope scope : scopeList) {
                if (!scopes.contains(scope)) {
                    scopes.add(scope);
                }
            }
        }
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public AccountAuthParamsHelper setUid() {
        uid = true;
        return this;
    }

    public AccountAuthParamsHelper setId() {
        uid = true;
        return this;
    }

    /**
     * Returns the helper unchanged in this stub, so createParams carries no profile scope; the HMS
     * Core helper asks for the profile here.
     */
    public AccountAuthParamsHelper setProfile() {
        return this;
    }

    /**
     * Also returns the helper unchanged here, so no email scope is requested, unlike the HMS Core
     * helper.
     */
    public AccountAuthParamsHelper setEmail() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(new ArrayList<>(scopes), authorizationCode, accessToken, uid);
    }
}
