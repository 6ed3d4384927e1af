// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.request.AccountAuthParams, what an account sign-in asks for.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(new ArrayList<Scope>(), false, false, false);

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams(new ArrayList<Scope>(), false, false, false);

    private final List<Scope> requestScopeList;

    private final boolean authorizationCode;

    private final boolean accessToken;

    private final boolean uid;

    AccountAuthParams(List<Scope> scopes, boolean authorizationCode, boolean accessToken, boolean uid) {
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

    /**
     * The params as a JSON string: the scope URIs and the three request flags.
     */
    public String toJson() throws JSONException {
        JSONArray scopes = new JSONArray();
        for (Scope scope : requestScopeList) {
            scopes.put(scope.getScopeUri());
        }
        JSONObject json = new JSONObject();
        json.put("scopeList", scopes);
        json.put("authorizationCode", authorizationCode);
        json.put("accessToken", accessToken);
        json.put("uid", uid);
        return json.toString();
    }
}
