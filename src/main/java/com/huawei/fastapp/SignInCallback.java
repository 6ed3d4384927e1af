package com.huawei.fastapp;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * The result of a sign-in (SignInManager): the status code (0 = signed in) and the account, null when not signed in.
 */
public abstract class SignInCallback {
    public abstract void onResult(int statusCode, AuthHuaweiId account);

}
