/*
 * Runnable posted by IconLoadCallback that makes the adapter rebind the row at the position
 * captured when loading began.
 */
package com.huawei.fastapp.app.management.ui.adapter;

class IconRefreshTask implements Runnable {
    final IconLoadCallback owner;

    /**
     * IconRefreshTask
     *
     * @param callback callback
     */
    IconRefreshTask(IconLoadCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.adapter.notifyItemChanged(owner.position);
    }
}
