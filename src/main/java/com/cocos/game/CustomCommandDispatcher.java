/*
 * Completes a custom command on the native side with the task's Bundle, request id, success flag
 * and message, skipped while JNI.nativeReady is false.
 */
package com.cocos.game;

final class CustomCommandDispatcher implements Runnable {
    final CustomCommandTask owner;

    CustomCommandDispatcher(CustomCommandTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnCallCustomCommandComplete(owner.data, owner.requestId, owner.success, owner.message);
    }
}
