/*
 * Passes a GetUserInfoTask's request id and user info string to nativeOnGetUserInfo, returning
 * early while JNI.nativeReady is false.
 */
package com.cocos.game;

final class GetUserInfoDispatcher implements Runnable {
    final GetUserInfoTask owner;

    GetUserInfoDispatcher(GetUserInfoTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnGetUserInfo(owner.requestId, owner.userInfo);
    }
}
