// Stands in for the maker's game services kit (com.huawei.hms.jos.games): player.GameTrialService, which keeps the game's trial listener.
package com.huawei.hms.jos.games.player;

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
}
