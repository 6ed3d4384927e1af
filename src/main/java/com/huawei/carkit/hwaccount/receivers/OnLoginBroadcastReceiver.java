/*
 * Updates AccountManager from account broadcasts. A login-status broadcast is acted on only while
 * AccountManager reports logged out, and an account-removal broadcast only while it reports logged
 * in. The intent and its extras are read through the SafeIntent and SafeBundle wrappers.
 */
package com.huawei.carkit.hwaccount.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.hwaccount.AccountManager;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 监听账号登录信息
 */
public class OnLoginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger2.warn("intent is null");
            return;
        }
        SafeIntent reader = new SafeIntent(intent);
        String action = reader.getAction();
        // Because of the isLoggedOut check, a repeated login broadcast after a successful login is
        // ignored.
        if ("com.huawei.hwid.loginStatus".equals(action) && AccountManager.getInstance().isLoggedOut()) {
            Bundle bundle = reader.getExtras();
            if (bundle == null) {
                Logger2.warn("Bundle is null");
                return;
            }
            SafeBundle bReader = new SafeBundle(bundle);
            String status = bReader.getString("loginStatus");
            Logger2.debug("----OnLoginBroadcastReceiver----" + status);
            // A loginStatus of "0" triggers onLoginSuccess; any other value is only logged as a
            // failure.
            if ("0".equals(status)) {
                AccountManager.getInstance().onLoginSuccess();
            } else {
                Logger2.error("Login Failure");
            }
        } else if ("com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(action)
                && !AccountManager.getInstance().isLoggedOut()) {
            AccountManager.getInstance().onAccountRemoved();
        }
    }
}
