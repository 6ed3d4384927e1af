/*
 * Sets the database remind flag to 1 for the dialog's package through updateShortcutRemind, using
 * the fields of its CancelListener.
 */
package com.huawei.fastapp.app.shortcut;

class CancelRunnable implements Runnable {
    final CancelListener clickListener;

    CancelRunnable(CancelListener cancelClickListener) {
        clickListener = cancelClickListener;
    }

    @Override
    public void run() {
        CancelListener clickListener2 = clickListener;
        ShortcutUtils.updateShortcutRemind(clickListener2.activity, clickListener2.appInfo.getPackageName(), true);
    }
}
