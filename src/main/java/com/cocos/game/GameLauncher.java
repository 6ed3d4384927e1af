package com.cocos.game;

/**
 * Created by GameHandle together with the other helpers of one game run, and dropped again in
 * GameHandle.onDestroy. Nothing reads it in between: it only marks that a run was set up.
 */
final class GameLauncher {

    GameLauncher() {
    }
}
