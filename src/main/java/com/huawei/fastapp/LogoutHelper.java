/*
 * On logout, clears the reserve list, calls onResume on the lifecycle interface, and clears the
 * user session, its cache and WebView cookies. It then tells the service stub, dispatches code 18
 * with a null payload, removes the real-name flag and deletes a cached file, in that order.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

import java.io.File;

/**
 * This class clears module state and cached data on logout.
 *
 */
public class LogoutHelper {
    private static final String TAG = "ModuleManager";
    private static void deleteDrmCache() {
        String drmPath = StoragePaths.getCacheDataPath(".DrmSignData");
        // An empty path skips deletion entirely.
        if (!TextUtils.isEmpty(drmPath)) {
            File f = new File(drmPath);
            // File.delete also returns false when the file does not exist, so this warning is
            // logged even when there was no cache to remove.
            boolean deletefailed = !f.delete();
            if (deletefailed) {
                AppLogger.warnLog(TAG, "delete drm cache failed.");
            }
        }
    }

    /**
     * This method clears the user session, cookies and cached data on logout.
     *
     * @param context the context
     */
    public static void logout(Context context) {
        ServiceStubRegistry.getReserveListSync().clear();
        InterfaceBusManager.callMethod(FastAppLifecycle.class).onResume(context);
        UserSession.getInstance().clear();
        UserSessionCache.clearCache();
        WebViewUtil.clearCookies(context);
        ServiceStubRegistry.getServiceStub().onLogout(context);
        EventDispatcher.getInstance().dispatch(null, 18);
        FlagStore.getInstance().remove("real_name_verify");
        LogoutHelper.deleteDrmCache();
    }
}
