package com.cocos.game;

/**
 * User info error.
 */
final class UserInfoErrorRunnable implements Runnable {

    /**
     * UserInfoErrorRunnable
     *
     * @param handler UserInfoHandler
     * @param errorMessage ERROR
     */
    UserInfoErrorRunnable(UserInfoHandler handler, String errorMessage) {
        // Running this always reports status 1, the failure status of UserInfoHandler, together
        // with the stored message.
        this.message = errorMessage;
        this.handler = handler;
    }

    /**
     * error.
     */
    private final String message;

    /**
     * handler.
     */
    private final UserInfoHandler handler;

    /**
     * run.
     */
    @Override public final void run() {
        JNI.onGetUserInfo(1, message); // throw error
    }
}
