/*
 * Runs the helper's loadShortcutIcon for the item held by its ShortcutAddCallback.
 */
package com.huawei.fastapp;

class ShortcutIconRunnable implements Runnable {
        final ShortcutAddCallback callback;

        ShortcutIconRunnable(ShortcutAddCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
                callback.helper.loadShortcutIcon(callback.appInfo);
        }

}
