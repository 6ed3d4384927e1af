/*
 * Reacts to account state changes. handleLoginState, unless called at startup, sends result 102 to
 * account observers, runs the login handler and sets the session status to 5. logoutAndClear
 * resets the session state and clears the in-memory session, its cache and WebView cookies. It
 * then runs the logout handler, notifies status listeners with null, removes the real-name flag
 * and deletes the .DrmSignData cache file.
 */
package app.account.module;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.io.File;

import app.account.AccountObserverManager;
import app.account.cache.UserSessionCacheUtil;
import app.common.CacheFileHelper;
import app.login.LoginStateManager;
import app.status.StatusNotifier;
import app.storage.IsFlagStore;
import app.webview.util.WebViewUtil;

public class ModuleManager {

    private static final String TAG = "ModuleManager";

    /**
     * app 内登录状态处理
     */
    public static void handleLoginState(Context context, boolean fromStartup) {
        if (!fromStartup) {
            // An exception during dispatch is only logged, so the login handler and the status
            // update below still run.
            try {
                AccountObserverManager.getInstance().dispatchResult(new AccountResultBean(102));
            } catch (Exception e) {
                HiAppLogger.warn2(TAG, "excuteStateOfLogin: refreshAccountResult fail!");
            }
            LoginStateManager.getHandler().onLogin(context);
            UserSession.getInstance().setStatus(5);
        }
    }

    /**
     * 退出并清理数据
     *
     * @param ctx Context
     */
    public static void logoutAndClear(Context ctx) {
        LoginStateManager.getSessionState().reset();
        UserSession.getInstance().clear();
        UserSessionCacheUtil.removeUserCache();
        WebViewUtil.clearCookies(ctx);
        LoginStateManager.getHandler().onLogout(ctx);
        StatusNotifier.getInstance().notifyStatusChanged(null);
        IsFlagStore.getInstance().remove("real_name_verify");
        deleteDrmCache();
    }

    private static void deleteDrmCache() {
        String pathname = CacheFileHelper.getCacheFilePath(".DrmSignData");
        // An empty path skips deletion; a failed delete, which includes a file that does not
        // exist, is only logged.
        if (!TextUtils.isEmpty(pathname)) {
            File w = new File(pathname);
            if (!w.delete()) {
                HiAppLogger.warn2(TAG, "delete drm cache failed.");
            }
        }
    }
}
