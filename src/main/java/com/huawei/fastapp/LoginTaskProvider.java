/*
 * Wraps the account service's callback-based sign-in in a Task3 that callers can wait on, and
 * getInstance hands out one lazily created shared provider.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class LoginTaskProvider {
    private static final String TAG = "LoginTaskProvider";

    public LoginTaskProvider() {
    }

    /**
     * Signs in through the account service (silently, or through its sign-in flow) and completes
     * with the session of the signed-in account, which is cached for the callers' token reads.
     * Without a signed-in account the task fails with the service's status.
     */
    public Task3<String> createLoginTask(Context context, boolean silent, boolean showNotice, final String caller) {
        // The task handed out at the end is completed later, from the callback, with either a
        // result or an exception.
        final TaskSource<String> source = new TaskSource<>();
        HuaweiIdAuthService service =
            HuaweiIdAuthManager.getService(context, HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        SignInCallback callback = new SignInCallback() {
            @Override
            public void onResult(int statusCode, AuthHuaweiId account) {
                // Success needs both status 0 and a non-null account; any other status, or a null
                // account, takes the failure branch.
                if (statusCode == 0 && account != null) {
                    AccountCache.getInstance().saveAccount(account);
                    String session = AccountCache.getInstance().getSession();
                    // A missing cached session becomes an empty string, so a successful task never
                    // completes with null.
                    source.setResult(session == null ? "" : session);
                } else {
                    FastLogUtils.w(TAG, caller + ": login failed, status " + statusCode);
                    source.setException(new IllegalStateException("login failed, status " + statusCode));
                }
            }
        };
        if (silent) {
            SignInManager.INSTANCE.signIn(callback, service);
        } else {
            SignInManager.INSTANCE.signInWithIntent(callback, service);
        }
        // Returned before sign-in has finished; the result arrives through the callback.
        return source.getTask();
    }

    private static LoginTaskProvider sInstance;

    /**
     * Synchronized so concurrent first calls still create only one provider.
     */
    public static synchronized LoginTaskProvider getInstance() {
        if (sInstance == null) {
            sInstance = new LoginTaskProvider();
        }
        return sInstance;
    }

}
