// Stand-in for com.huawei.hihealthkit.auth.HiHealthAuth of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.auth;

import com.huawei.hihealthkit.context.QuickAppContext;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;

/**
 * Health data authorization. Without the health service nothing can be authorized: every call
 * answers that the health app is not installed.
 */
public final class HiHealthAuth {
    private HiHealthAuth() {
    }

    public static void requestAuthorization(QuickAppContext context, int[] writeTypes, int[] readTypes,
        IAuthorizationListener listener) {
        if (listener != null) {
            listener.onResult(HiHealthDataStore.ERR_HEALTH_APP_NOT_INSTALLED, HiHealthDataStore.MSG_NOT_INSTALLED);
        }
    }

    public static void getDataAuthStatus(QuickAppContext context, int dataType, IAuthorizationListener listener) {
        if (listener != null) {
            listener.onResult(HiHealthDataStore.ERR_HEALTH_APP_NOT_INSTALLED, HiHealthDataStore.MSG_NOT_INSTALLED);
        }
    }
}
