/*
 * Calls nativeOnAuthorize with the granted, denied and error strings of an AuthorizeTask, unless
 * JNI.nativeReady is false.
 */
package com.cocos.game;

final class AuthorizeDispatcher implements Runnable {
    final AuthorizeTask owner;

    AuthorizeDispatcher(AuthorizeTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnAuthorize(owner.granted, owner.denied, owner.errorMessage);
    }
}
