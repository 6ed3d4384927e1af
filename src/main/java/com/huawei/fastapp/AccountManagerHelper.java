package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

/**
 * Static forwarders with no state. Each call looks up FastAppLifecycle through InterfaceBusManager
 * at call time.
 */
public class AccountManagerHelper {

    private static final String TAG = "AccountManagerHelper";
    /**
     * Private constructor
     */
    private AccountManagerHelper() {
    }

    /**
     * log out
     *
     * @param context
     *            context
     */
    public static void logout(Context context) {
        // logout reaches onCreate of FastAppLifecycle. The other methods map to onConfigChanged,
        // onPageLoad, onPause, onResume and onStart, so keep this mapping in step with the
        // implementation.
        InterfaceBusManager.callMethod(FastAppLifecycle.class).onCreate(context);
    }

    /**
     * 登录态
     *
     * @param context
     *            context
     * @param isLogin
     *            true: Login false: No login
     * @param forceRefresh
     *        force refresh
     */
    public static void setLoginState(Context context, boolean isLogin, boolean forceRefresh) {
        InterfaceBusManager.callMethod(FastAppLifecycle.class).onConfigChanged(context, isLogin, forceRefresh);
    }

    /**
     * 更新登录信息
     *  @param context
     *            context
     * @param accountInfoListener
     *            AccountResultCallback
     * @param refresh
     */
    public static void updateAccountInfo(final Context context, final AccountResultCallback accountInfoListener, boolean refresh) {
        InterfaceBusManager.callMethod(FastAppLifecycle.class).onPageLoad(context, accountInfoListener, refresh);
    }

    /**
     * refresh user token
     *
     * @param context
     *            context
     *
     */
    public static void refreshToken(Context context) {
        InterfaceBusManager.callMethod(FastAppLifecycle.class).onPause(context);
    }

    /**
     * clear user info
     *
     * @param context
     *            context
     */
    public static void clearAccount(Context context) {
        InterfaceBusManager.callMethod(FastAppLifecycle.class).onResume(context);
    }

    /**
     * check account
     *
     * @param context
     *            context
     */
    public static void checkAccount(Context context) {
        InterfaceBusManager.callMethod(FastAppLifecycle.class).onStart(context);
    }
}
