/*
 * Pairs a request id with a user info string; run wraps this task in a GetUserInfoDispatcher and
 * gives it to RunQueue's runOrQueue.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class GetUserInfoTask implements Runnable {
    final int requestId;
    final String userInfo;

    GetUserInfoTask(int requestId, String userInfo) {
        this.requestId = requestId;
        this.userInfo = userInfo;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new GetUserInfoDispatcher(this));
    }
}
