/*
 * Static entry point for account calls that keeps no state of its own. Observers are stored and
 * removed by registry key in the AccountBusinessNotifier singleton, and results go to that same
 * notifier for dispatch to them. Login is delegated to AccountManagerHelper as a token refresh.
 */
package com.huawei.appgallery.foundation.account.control;

import android.content.Context;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;
import com.huawei.fastapp.AccountBusinessNotifier;
import com.huawei.fastapp.AccountManagerHelper;

public class AccountManager {
    public static void registerObserver(String registry, AccountObserver observer) {
        AccountBusinessNotifier.getInstance().store(registry, observer);
    }

    public static void unRegisterObserver(String registry) {
        AccountBusinessNotifier.getInstance().remove(registry);
    }

    public static void notifyAccountResult(AccountResultBean accountResultBean) {
        AccountBusinessNotifier.getInstance().notifyAccountResult(accountResultBean);
    }

    /**
     * Login here does nothing but ask AccountManagerHelper to refresh the token for the given
     * context.
     */
    public static void login(Context context) {
        AccountManagerHelper.refreshToken(context);
    }
}
