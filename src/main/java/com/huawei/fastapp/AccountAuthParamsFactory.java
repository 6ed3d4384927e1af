/*
 * Builds account-auth request parameters for the HMS account kit and uses them to start
 * interactive or silent sign-in. Every variant starts from the default auth request, applies the
 * scopes that AccountScopeConfig returns for the context, and requests the uid. createParams picks
 * a variant by an integer type, and both sign-in entry points get a service from
 * AccountAuthManager with the chosen params.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthParamsFactory {
    private static AccountAuthParams buildDefaultParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setScopeList(AccountScopeConfig.getInstance().getScopes(context)).setUid().createParams();
    }

    /**
     * Type 1 asks for both an authorization code and an access token, and type 2 asks only for an
     * access token. Any other value, including 0 or a negative number, falls back to the default
     * params with scopes and uid only.
     */
    public static AccountAuthParams createParams(Context context, int authType) {
        if (authType == 1) {
            return buildAuthCodeParams(context);
        }
        if (authType == 2) {
            return buildAccessTokenParams(context);
        }
        return buildDefaultParams(context);
    }

    private static AccountAuthParams buildAccessTokenParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setScopeList(AccountScopeConfig.getInstance().getScopes(context)).setUid().setAccessToken()
                .createParams();
    }

    private static AccountAuthParams buildAuthCodeParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setScopeList(AccountScopeConfig.getInstance().getScopes(context)).setUid()
                .setAuthorizationCode().setAccessToken().createParams();
    }

    /**
     * Interactive sign-in always uses the default params, so it never asks for a code or token,
     * unlike silentSignIn with type 1 or 2.
     */
    public static Intent getSignInIntent(Context context) {
        return AccountAuthManager.getService(context, buildDefaultParams(context)).getSignInIntent();
    }

    public static Task3<AuthAccount> silentSignIn(Context context, int authType) {
        return AccountAuthManager.getService(context, createParams(context, authType)).silentSignIn();
    }
}
