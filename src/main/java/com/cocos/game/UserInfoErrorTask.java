/*
 * Runnable that reports a user-info failure to native code as JNI.onGetUserInfo code 1 with the
 * stored message.
 */
package com.cocos.game;

final class UserInfoErrorTask implements Runnable{
    final UserInfoHandler handler;
    final String message;

    UserInfoErrorTask(UserInfoHandler handler,String message){
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run(){
        JNI.onGetUserInfo(1,message);
    }
}
