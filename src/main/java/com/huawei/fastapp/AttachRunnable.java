/*
 * Delayed task from the attach listener that reports its component as shown through the tracker.
 */
package com.huawei.fastapp;

class AttachRunnable implements Runnable {
    final ExposureAttachListener listener;

    AttachRunnable(ExposureAttachListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.tracker.triggerEvent("onViewAttachedToWindow", listener.component, true);
    }
}
