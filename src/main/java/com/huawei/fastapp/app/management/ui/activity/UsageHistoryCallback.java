package com.huawei.fastapp.app.management.ui.activity;

import com.huawei.fastapp.Callback2;

class UsageHistoryCallback implements Callback2<Boolean> {

    final MineActivity activity;

    UsageHistoryCallback(MineActivity mineActivity) {
        this.activity = mineActivity;
    }

    @Override
    public void onValue(Boolean isHide) {
        // isHide is ignored, so false is passed every time.
        activity.updateContentVisibility("mUsageHistoryMenu", false);
    }
}
