// Stands in for the maker's game services kit (com.huawei.hms.jos.games): player.GameTrialService, which keeps the game's trial listener.
package com.huawei.hms.jos.games.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GameTrialService {
    private static final GameTrialService INSTANCE = new GameTrialService();

    private GameTrialProcess gameTrialProcess;

    public static GameTrialService getInstance() {
        return INSTANCE;
    }

    public synchronized void setGameTrialProcess(GameTrialProcess process) {
        this.gameTrialProcess = process;
    }

    public synchronized GameTrialProcess getGameTrialProcess() {
        return gameTrialProcess;
    }

    /**
     * Starts the trial the service announced: after the bundle's "duration" (milliseconds) the
     * trial listener is told the trial timed out. Without a listener or a positive duration nothing
     * is scheduled.
     */
    public void startGameTrial(Bundle bundle) {
        long duration = bundle == null ? 0L : bundle.getLong("duration", 0L);
        if (duration <= 0L || getGameTrialProcess() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GameTrialProcess process = getGameTrialProcess();
                if (process != null) {
                    process.onTrialTimeout();
                }
            }
        }, duration);
    }
}
