/*
 * Sets the shortcut remind value to 1 for the dialog's package, the value that
 * getAppShortcutIsRemind reads back.
 */
package com.huawei.fastapp;

class CancelRemindRunnable implements Runnable {
    final ShortcutCancelListener listener;

    CancelRemindRunnable(ShortcutCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ShortcutUtils.disableShortcutRemind(listener.activity, listener.info.getPackageName(), true);
    }
}
