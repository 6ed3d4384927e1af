/*
 * Reacts to a finished app deletion on MineActivity. It removes the app from the adapter and the
 * saved sort order, calls updateContentVisibility for the my-apps menu with false, marks the app's
 * card exposure as deleted and refreshes the slots when a sorted list exists.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.text.TextUtils;

import com.huawei.fastapp.HostAppInfo;
import com.huawei.fastapp.AsyncValueCallback;
import com.huawei.fastapp.utils.FastLogUtils;

class DeleteAppCallback implements AsyncValueCallback<Boolean> {

    final MineActivity activity;

    final HostAppInfo appInfo;

    DeleteAppCallback(MineActivity mineActivity, HostAppInfo appInfo) {
        this.activity = mineActivity;
        this.appInfo = appInfo;
    }

    @Override
    public void onValue(Boolean value) {
        // The Boolean result is not read, so every call performs the full removal.
        activity.adapter.removeApp(appInfo);
        activity.removeFromSortOrder(activity.getApplicationContext(), appInfo);

        activity.updateContentVisibility("mMyAppsMenu", false);

        FastLogUtils.i("MineActivity", "mMyAppsMenu delete quickapp.minecard appPackageName: "
                + appInfo.getPackageName());

        if (!TextUtils.isEmpty(appInfo.getPackageName())) {
            // For package com.example.app the id becomes
            // quickapp.minecard-package|com.example.app.
            String dataCardId = "quickapp.minecard-package|" + appInfo.getPackageName();
            if (activity.exposureTracker != null) {
                activity.exposureTracker.updateExposure(dataCardId, true, "onDelete");
            }
        }

        if (activity.adapter.sortedPackages != null) {
            activity.adapter.sortedPackages.remove(appInfo.getPackageName());
            activity.refreshMyAppSlots();
        }
    }
}
