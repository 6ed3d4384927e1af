/*
 * Receives the result of the HMS resolution started by UpgradeHmsStrategy; status 0 clears the
 * shared upgradeNeeded flag so later availability checks skip the adapter.
 */
package com.huawei.hms.jsb.sdk.update;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * Callback for processing the upgrade result
 */
final class HmsResolutionCallback implements AvailableAdapter.AvailableCallBack {

    @Override
    public void onComplete(int status) {
        Logger.w("SDK", "startResolution complete with the code: " + status);
        if (status == 0) {
            UpgradeHmsStrategy.upgradeNeeded = false;
        }
    }
}
