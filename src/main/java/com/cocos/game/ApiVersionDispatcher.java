/*
 * Passes the name and version from an ApiVersionTask to nativeOnGetApiVersionComplete, doing
 * nothing unless JNI.nativeReady is set.
 */
package com.cocos.game;

final class ApiVersionDispatcher implements Runnable {
    final ApiVersionTask owner;

    ApiVersionDispatcher(ApiVersionTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnGetApiVersionComplete(owner.name, owner.version);
    }
}
