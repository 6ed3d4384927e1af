// Stands in for // Stands in for the maker's game services kit (com.huawei.hms.jos): games.player.PlayerExtraInfo, a player's age and real-name state.
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private String playerId;

    private boolean isAdult;

    private boolean isRealName;

    private int playerDuration;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }

    public boolean getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(boolean isRealName) {
        this.isRealName = isRealName;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }

    public void setPlayerDuration(int playerDuration) {
        this.playerDuration = playerDuration;
    }
}
