/*
 * Decides whether the protocol must be shown: true only for a supported region, and false when
 * built without a context.
 */
package com.huawei.fastapp;

import android.content.Context;

public class RegionProtocolChecker implements ProtocolChecker {
    private Context context;

    public RegionProtocolChecker(Context context) {
        if (context == null) {
            return;
        }
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isNeedShowProtocol() {
        if (context == null) {
            return false;
        }
        return PrivacyHelper.isSupportedRegion(context);
    }
}
