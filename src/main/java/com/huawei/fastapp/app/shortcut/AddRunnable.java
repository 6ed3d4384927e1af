/*
 * Carries out an accepted shortcut request from the fields of its AddClickListener: it sets the
 * package's installed-app status to 1, requests the shortcut, and then has the outcome reported or
 * checked on the main thread.
 */
package com.huawei.fastapp.app.shortcut;

import com.huawei.fastapp.app.db.FastAppDbManager;

class AddRunnable implements Runnable {
    final AddClickListener clickListener;

    AddRunnable(AddClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        AddClickListener addListener = clickListener;

        new FastAppDbManager(addListener.activity.getApplicationContext())
                .updateInstalledAppStatus(addListener.loaderInfo.getPackageName(), 1);
        ShortcutUtils.addShortcutForRpk(addListener.activity, addListener.appInfo, addListener.loaderInfo);
        // Runs after the add request, so the check below Android 8.0 looks for a shortcut that has
        // already been requested.
        ShortcutUtils.createShortcutOnMainThread(addListener.activity, addListener.appInfo, addListener.loaderInfo);
    }
}
