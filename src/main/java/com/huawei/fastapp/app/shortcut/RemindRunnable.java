/*
 * Sets the database remind flag to 1 for the dialog's package through updateShortcutRemind, using
 * the fields of the NegativeClickListener that created it.
 */
package com.huawei.fastapp.app.shortcut;

class RemindRunnable implements Runnable {
    final NegativeClickListener clickListener;

    RemindRunnable(NegativeClickListener negativeClickListener) {
        clickListener = negativeClickListener;
    }

    @Override
    public void run() {
        NegativeClickListener clickListener2 = clickListener;
        ShortcutUtils.updateShortcutRemind(clickListener2.activity, clickListener2.appInfo.getPackageName(), true);
    }
}
