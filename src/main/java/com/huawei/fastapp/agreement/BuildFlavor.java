package com.huawei.fastapp.agreement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.fastapp.AppContextHolder;

/**
 * Facts of the build this client runs as: its own package name and the service country it serves.
 */
public final class BuildFlavor {
    private BuildFlavor() {
    }

    /**
     * The service country, as resolved by AgreementUtil.
     */
    public static String getServiceCountry() {
        return AgreementUtil.INSTANCE.getResolvedCountry();
    }

    /**
     * The package name of this client; empty before the application context is set.
     */
    public static String getPackageName() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Whether this client ships its app center (the launcher screen listing the quick apps) and
     * it is not switched off; false before the application context is set.
     */
    public static boolean isAppCenterEnabled() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return false;
        }
        ComponentName center = new ComponentName(context,
                "com.huawei.fastapp.app.management.ui.FastAppCenterActivity");
        try {
            int state = context.getPackageManager().getComponentEnabledSetting(center);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            // The component is not part of this build.
            return false;
        }
    }
}
