/*
 * Receives the add-to-my result. Only on success does it schedule a ShortcutIconRunnable 100 ms
 * later, so the helper loads the icon for the same item.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.AppItemInfo;

class ShortcutAddCallback implements ResultCallback<Boolean> {
    final RecommendMenuHelper helper;
    final AppItemInfo appInfo;

    ShortcutAddCallback(RecommendMenuHelper helper, AppItemInfo appInfo) {
        this.helper = helper;
        this.appInfo = appInfo;
    }

    @Override
    public void onValue(Boolean isSuccess) {
        // A null or false result ends here.
        if (null == isSuccess || !isSuccess) {
            return;
        }
        ThreadHelper.postDelayed(new ShortcutIconRunnable(this) ,100L);
    }
}
