/*
 * Runnable that RpkUpdateListener posts to the UI thread. It logs, then asks the loader callback
 * to show the game upgrade for the listener's app info.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Job to show game upgrade
 *
 */
class GameUpgradeTask implements Runnable {
    final RpkUpdateListener listener;

    GameUpgradeTask(RpkUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        FastLogUtils.iF("BaseLoaderActivity", "GAME_UPDATE_FORCE showRuntimeGameUpgrade ");
        listener.loaderCallback.showRuntimeGameUpgrade(listener.appInfo);
    }
}
