// Stands in for the maker's cloud account SDK: com.huawei.cloudservice.CloudAccountManager. The account
// service is not on this device: nobody is signed in, which is reported as an error (31, no account).
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class CloudAccountManager {
    /** No account is signed in. */
    public static final int ERROR_NO_ACCOUNT = 31;

    public static void getAccountsByType(Context context, String packageName, Bundle options,
        final LoginHandler handler) {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onError(new ErrorStatus(ERROR_NO_ACCOUNT, "no account is signed in"));
            }
        });
    }
}
