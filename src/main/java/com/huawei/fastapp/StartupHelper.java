/*
 * Sets network access at startup. It is enabled only when the host privacy agreement is accepted
 * and NetworkUtils reports it enabled; otherwise it is explicitly disabled. A null context does
 * nothing.
 */
package com.huawei.fastapp;

import android.content.Context;

public class StartupHelper {

    public static void initialize(Context context) {
        if (null == context) {
            return;
        }
        if (DeviceUtils.isHostPrivacyAccepted() && NetworkUtils.isEnabled(context)) {
            NetworkUtils.enable(context);
        } else {
            NetworkUtils.disable(context);
        }

    }
}
