/*
 * Runnable that GameLoadCallback queues on success. It loads the game page with that callback's
 * route page info and app info.
 */
package com.huawei.fastapp.app;

/**
 * Job to load game
 *
 */
class LoadGameTask implements Runnable {
    final GameLoadCallback gameLoadCallback;

    LoadGameTask(GameLoadCallback gameLoadCallback) {
        this.gameLoadCallback = gameLoadCallback;
    }

    @Override
    public void run() {
        gameLoadCallback.loaderCallback.loadGamePage(gameLoadCallback.pageInfo, gameLoadCallback.appInfo);
    }
}
