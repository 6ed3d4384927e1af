/*
 * Wraps AuthManager's authenticate call so that its int result reaches an AuthListener. Code 0
 * calls onAuthSuccess. Any other code is logged under a failure name and passed on as
 * onAuthFailed(1002).
 */
package com.huawei.fastapp.api.service.hmspay;

import android.content.Context;

import com.huawei.fastapp.AuthManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

public class IapAgent {

    private static final String TAG = "IAPAgent";

    /**
     * <p>配置iap接口的鉴权状态
     */
    public static void authorize(Context context, String appPkgName, String appCert, AuthListener listener) {
        FastLogUtils.i("start auth");
        AuthManager.AuthCallback cb = new AuthManager.AuthCallback() {

            @Override
            public void onResult(int code) {
                if (code == 0) {
                    FastLogUtils.i(TAG, " configAuthSUC");
                    listener.onAuthSuccess();
                } else {
                    // Codes -1 to -4 each get their own log text. Any other nonzero code, for
                    // example 7, logs CONFIG_RET_CODE_GW_ERROR7.
                    String failedMessage = "CONFIG_RET_CODE_GW_ERROR" + code;
                    if (code == -2) {
                        failedMessage = " AUTH_FAIL_NO_NET";
                    } else if (code == -1) {
                        failedMessage = " AUTH_FAIL";
                    } else if (code == -3) {
                        failedMessage = " AUTH_FAIL_NET_ERROR";
                    } else if (code == -4) {
                        failedMessage = " AUTH_FAIL_OTHER";
                    }
                    FastLogUtils.e(TAG, failedMessage);
                    // The listener sees the same code 1002 whichever failure occurred; only the
                    // log tells the codes apart.
                    listener.onAuthFailed(1002);
                }
            }
        };
        ArrayList<String> checkList = new ArrayList<>();
        AuthManager.getInstance().authenticate(appPkgName, appCert, checkList, cb, context);
    }
}
