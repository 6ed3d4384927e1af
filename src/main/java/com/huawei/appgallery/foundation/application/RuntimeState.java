/*
 * Static helpers that pass calls straight through to host-side services for the service type,
 * agreement status and user agent.
 */
package com.huawei.appgallery.foundation.application;

import android.app.Activity;

import com.huawei.fastapp.AgreementServiceHelper;
import com.huawei.fastapp.HostAppInfo;
import com.huawei.fastapp.GameCenterManager;

public final class RuntimeState {

    private RuntimeState() {
    }

    /**
     * Returns whatever GameCenterManager.getServiceType2 reports for this activity.
     */
    public static int getID(Activity activity) {
        return GameCenterManager
                .getServiceType2(activity);
    }
    
    public static boolean isAgreeProtocol() {
        return AgreementServiceHelper
                .getInstance().isLatestTermSigned();
    }
    
    public static String getUserAgent() {
        return HostAppInfo
                .getUserAgent2();
    }
}
