/*
 * Static entry points for account actions: login, account check, sign-out, removal, switching,
 * updating, checking and resetting data. Each one resolves the AccountBusApi implementation
 * through InterfaceBusManager at call time and passes its arguments through unchanged. The only
 * exception is hasAccounts with a null context. Nothing is cached here, so whichever
 * implementation the bus supplies at the moment of the call does the work.
 */
package app.account;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appmarket.sdk.log.HiAppLogger;

public class AccountManagerHelper {

    private static final String TAG = "AccountManagerHelper";
    /**
     * Per-instance flag, false until set, reached only through the package-private accessors at
     * the end of the class.
     */
    private boolean accountFlag = false;

    /**
     * The private constructor leaves the static methods as the only public way in.
     */
    private AccountManagerHelper() {
    }

    /**
     * 描述：账号登录<br>
     *     参数：<br>
     * context:传入Activity上下文<br>
     * listener:登录结果回调<br>
     * @Return void<br>
     *
     */
    public static void login(Context context, LoginResultListener listener, boolean noShowLoginDefault) {
        InterfaceBusManager.callMethod(AccountBusApi.class).login(context, listener, noShowLoginDefault);
    }

    /**
     * 描述：查询当前是否存在账号<br>
     * @Return boolean true是存在账号，false是不存在账号<br>
     *
     */
    @Deprecated
    public static boolean hasAccounts(Context context) {
        // A null context returns false without touching the bus, so the implementation never
        // receives null from this method.
        if (context == null) {
            HiAppLogger.info2(TAG, "hasAccounts called with null context");
            return false;
        }

        return InterfaceBusManager.callMethod(AccountBusApi.class).hasAccounts(context);
    }

    /**
     * 描述：退出账号<br>
     *     参数：<br>
     * aCtx:传入Activity上下文
     * @Return void<br>
     *
     */
    public static void signOut(Context aCtx) {
        InterfaceBusManager.callMethod(AccountBusApi.class).signOut(aCtx);
    }

    /**
     * 描述：注销账号<br>
     *     参数：<br>
     * aCtx:传入Activity上下文
     * @Return void<br>
     *
     */
    public static void removeAccount(Context aCtx) {
        InterfaceBusManager.callMethod(AccountBusApi.class).removeAccount(aCtx);
    }

    /**
     * 描述：切换账号<br>
     *     参数：<br>
     * aCtx:传入Activity上下文
     * @Return void<br>
     */
    public static void switchAccount(Context aCtx) {

        InterfaceBusManager.callMethod(AccountBusApi.class).switchAccount(aCtx);
    }

    /**
     * 描述：更新账号基本信息<br>
     * @Return void<br>
     */

    public static void updateAccount(Context aparamContext, boolean paramBoolean,  boolean paramRefreshAuthService){
        // Both flags are forwarded as-is; what they change is up to the AccountBusApi
        // implementation.
        InterfaceBusManager.callMethod(AccountBusApi.class).updateAccount(aparamContext, paramBoolean, paramRefreshAuthService);
    }

    public static void checkAccount(Context aCtx) {
        InterfaceBusManager.callMethod(AccountBusApi.class).checkAccount(aCtx);
    }

    public static void resetAccountData() {
        InterfaceBusManager.callMethod(AccountBusApi.class).resetAccountData();
    }

    boolean getAccountFlag() {
        return accountFlag;
    }

    void setAccountFlag(boolean paramBoolean) {
        accountFlag = paramBoolean;
    }


}
