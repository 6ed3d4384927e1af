/*
 * Calls updateContentVisibility for the usage-history menu with false, whatever isHide holds, once
 * the async call answers.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.huawei.fastapp.AsyncValueCallback;

class UsageHistoryCallback implements AsyncValueCallback<Boolean> {

    final MineActivity activity;

    UsageHistoryCallback(MineActivity mineActivity) {
        this.activity = mineActivity;
    }

    @Override
    public void onValue(Boolean isHide) {
        activity.updateContentVisibility("mUsageHistoryMenu", false);
    }
}
