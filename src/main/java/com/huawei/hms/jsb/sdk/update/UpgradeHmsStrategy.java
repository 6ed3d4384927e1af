/*
 * Checks whether HMS Core meets the required level and returns an ErrorResult string for the state
 * found. When an upgrade is needed, it starts the HMS resolution flow from an Activity. The static
 * upgradeNeeded flag caches a clear result across calls, and HmsResolutionCallback clears it when
 * resolution reports 0.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.Logger;

public class UpgradeHmsStrategy {
    // 标记hms是否需要升级
    static boolean upgradeNeeded = true;

    public static String isHMSAvailable(Context context) {
        Pair<Integer, String> error;
        if (context == null) {
            Logger.w("SDK", "context is null, cannot check hms status");
            error = JSBError.CONTEXT_IS_NULL;
        } else if (!upgradeNeeded) {
            Logger.i("SDK", "hms core is available");
            error = JSBError.HMS_IS_AVAILABLE;
        } else {
            // 检查HMS状态是否达到要求
            final AvailableAdapter availableAdapter = new AvailableAdapter(50000000);
            try {
                // If the adapter throws, upgradeNeeded stays true, since this branch is only
                // entered while it is true.
                final int availableCode = availableAdapter.isHuaweiMobileServicesAvailable(context);
                upgradeNeeded = availableAdapter.isUserResolvableError(availableCode);
            } catch (Exception e) {
                Logger.w("SDK", "availableCode: ", e);
            }
            Logger.i("SDK", "hms core need upgrade: " + upgradeNeeded);
            // 判断是否需要升级
            if (upgradeNeeded) {
                // Resolution needs an Activity; any other context returns CONTEXT_IS_NOT_ACTIVITY.
                if (!(context instanceof Activity)) {
                    Logger.w("SDK", "hms core need upgrade, but context is not activity");
                    error = JSBError.CONTEXT_IS_NOT_ACTIVITY;
                } else {
                    Activity activity = (Activity) context;
                    availableAdapter.startResolution(activity, new HmsResolutionCallback());
                    error = JSBError.HMS_IS_UPDATING;
                }
            } else {
                error = JSBError.HMS_IS_AVAILABLE;
            }
        }
        return ErrorResult.createResult(error);
    }

}
