/*
 * Carries an authorization result as three strings: granted, denied and an error message. When run
 * it logs all three under JNI.TAG, then queues an AuthorizeDispatcher via RunQueue to deliver them
 * to native code.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;
import com.huawei.fastapp.utils.FastLogUtils;

final class AuthorizeTask implements Runnable {
    final String granted;
    final String denied;
    final String errorMessage;

    AuthorizeTask(String granted, String denied, String errorMessage) {
        this.granted = granted;
        this.denied = denied;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        FastLogUtils.d(JNI.TAG, "invoke:nativeOnAuthorize(),granted=" + granted + ",denied=" + denied + ",errStr=" + errorMessage);
        RunQueue.getInstance().runOrQueue(new AuthorizeDispatcher(this));
    }
}
