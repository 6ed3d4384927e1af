package com.huawei.fastapp.app.upgrade;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The upgrade check that the Application starts in each process: asks the update service whether a newer
 * version of the app center exists (at most once a week, see AppUpgradeChecker.checkEngineUpdate; the request
 * itself runs on the task executor).
 */
public class UpgradeCheckTask {
    private final Context context;

    public UpgradeCheckTask(Context context) {
        this.context = context;
    }

    public void execute() {
        if (context == null) {
            FastLogUtils.e(UpgradeTaskConstants.TAG, "execute: context is null");
            return;
        }
        FastLogUtils.i(UpgradeTaskConstants.TAG, "execute");
        AppUpgradeChecker.checkEngineUpdate(context);
    }
}
