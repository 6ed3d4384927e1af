// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.AccountAuthManager, which hands out the sign-in service and reads the sign-in screen's answer.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    /** No sign-in screen ran here, so no account comes back from it. */
    public static Task3<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AggregateTask<AuthAccount> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(AccountAuthService.NOT_LOGGED_IN, "no account is signed in")));
        return task;
    }

    public static AuthAccount getAuthResult() {
        return null;
    }
}
