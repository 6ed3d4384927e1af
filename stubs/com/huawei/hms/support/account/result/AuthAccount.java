// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.result.AuthAccount, a signed-in account. Nobody signs in on this device, so none is
// made here except from the account data a test hands it.
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.HashSet;
import java.util.Set;

public class AuthAccount {
    private String openId;

    private String unionId;

    private String uid;

    private String displayName;

    private String email;

    private String avatarUriString;

    private String accessToken;

    private String authorizationCode;

    private String serviceCountryCode;

    private Set<Scope> authorizedScopes = new HashSet<>();

    public AuthAccount() {
    }

    public AuthAccount(String openId, String uid, String displayName) {
        this.openId = openId;
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getServiceCountryCode() {
        return serviceCountryCode;
    }

    public Set<Scope> getAuthorizedScopes() {
        return authorizedScopes;
    }
}
