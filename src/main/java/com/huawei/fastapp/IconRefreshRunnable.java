/*
 * Runs on the main thread and rebinds the row at the subscriber's captured position after its icon
 * is stored.
 */
package com.huawei.fastapp;

class IconRefreshRunnable implements Runnable {
    final IconBitmapSubscriber subscriber;

    IconRefreshRunnable(IconBitmapSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        IconBitmapSubscriber s = subscriber;
        s.adapter.notifyItemChanged(s.position);
    }
}
