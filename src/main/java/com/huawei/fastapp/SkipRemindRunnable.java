/*
 * Sets the shortcut remind value to 1 for the dialog's package after the skip button is pressed
 * with the box checked.
 */
package com.huawei.fastapp;

class SkipRemindRunnable implements Runnable {
    final SkipShortcutClickListener listener;

    SkipRemindRunnable(SkipShortcutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ShortcutUtils.disableShortcutRemind(listener.activity, listener.info.getPackageName(), true);
    }
}
