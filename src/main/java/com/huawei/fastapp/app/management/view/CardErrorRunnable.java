/*
 * Posted runnable that reports display error 4 for the callback's scene through its SceneCardView.
 */
package com.huawei.fastapp.app.management.view;

class CardErrorRunnable implements Runnable {
    final CardLoadCallback callback;

    CardErrorRunnable(CardLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.sceneCardView.reportDisplayError(4, callback.info);
    }
}
