package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Runs an account sign-in through the auth service and hands the result (0 and the account, or the
 * failure status and null) to the SignInCallback.
 */
public enum SignInManager {
    INSTANCE;

    private static final String TAG = "SignInManager";

    private static final int UNKNOWN_ERROR = -1;

    private static volatile String signedInPackage;

    /**
     * Notes the app whose game sign-in was granted.
     */
    public static void signIn(Context context, String packageName, Object extra, boolean showNotice) {
        signedInPackage = packageName;
        FastLogUtils.i(TAG, "game sign in granted for " + packageName);
    }

    public void signIn(final SignInCallback callback, HuaweiIdAuthService service) {
        if (callback == null) {
            return;
        }
        if (service == null) {
            callback.onResult(UNKNOWN_ERROR, null);
            return;
        }
        service.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                callback.onResult(0, authHuaweiId);
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                int code = e instanceof ApiException ? ((ApiException) e).getStatusCode() : UNKNOWN_ERROR;
                FastLogUtils.w(TAG, "sign in failed: " + code);
                callback.onResult(code, null);
            }
        });
    }

    /**
     * The interactive flow: without a screen hosting the account's sign-in intent here, the result is the
     * account service's own (signed in or its failure status).
     */
    public void signInWithIntent(SignInCallback callback, HuaweiIdAuthService service) {
        FastLogUtils.i(TAG, "signInWithIntent");
        signIn(callback, service);
    }

}
