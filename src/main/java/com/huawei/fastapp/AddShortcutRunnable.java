/*
 * Does the work behind the dialog's add button: it marks the package's shortcut as existing in the
 * app database, creates the shortcut from the unpacked icon, rereads the installed-app row and
 * hands it to onShortcutCreated for reporting and the follow-up check.
 */
package com.huawei.fastapp;

class AddShortcutRunnable implements Runnable {
    final AddShortcutClickListener listener;

    AddShortcutRunnable(AddShortcutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        FastAppDBManager manager = new FastAppDBManager(listener.activity.getApplicationContext());
        manager.updateShortcutExist(listener.loaderInfo.getPackageName(), 1);
        ShortcutUtils.addRpkShortcutWithIcon(listener.activity, listener.info, listener.loaderInfo);
        AppUsageInfo item = manager.getInstalledAppInfo(listener.loaderInfo.getPackageName());
        ShortcutUtils.onShortcutCreated(listener.activity, listener.info, listener.loaderInfo, item);
    }
}
