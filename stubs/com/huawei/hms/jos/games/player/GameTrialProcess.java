// Stands in for the maker's game services kit (com.huawei.hms.jos.games): player.GameTrialProcess, told when a trial game's time is up or the player signs in.
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean hasRealName);
}
