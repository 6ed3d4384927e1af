// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.service.AccountAuthService. Sign-in is not rebuilt: nobody is signed in, so silent sign-in
// fails with 2001 (not logged in) and the sign-in screen returns no account.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    /** The account is not logged in. */
    public static final int NOT_LOGGED_IN = 2001;

    private String subAppId;

    public Task3<AuthAccount> silentSignIn() {
        AggregateTask<AuthAccount> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(NOT_LOGGED_IN, "no account is signed in")));
        return task;
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }

    public Task3<Void> signOut() {
        AggregateTask<Void> task = new AggregateTask<>();
        task.setResult(null);
        return task;
    }

    public Task3<Void> cancelAuthorization() {
        return signOut();
    }

    public void setSubAppId(String subAppId) throws ApiException {
        if (subAppId == null) {
            throw new ApiException(new Status(907135000, "subAppId is null"));
        }
        this.subAppId = subAppId;
    }

    public String getSubAppId() {
        return subAppId;
    }
}
