// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.hwid.SignInResult, the answer of the sign-in screen.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class SignInResult extends Result {
    private final Intent data;

    public SignInResult(Status status, Intent data) {
        setStatus(status);
        this.data = data;
    }

    public boolean isSuccess() {
        return getStatus() != null && getStatus().getStatusCode() == 0;
    }

    public Intent getData() {
        return data;
    }
}
