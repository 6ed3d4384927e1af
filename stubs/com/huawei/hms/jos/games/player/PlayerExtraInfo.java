// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.player.PlayerExtraInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    public String getIsAdult() {
        return null;
    }

    public String getPlayerId() {
        return null;
    }

    public String getPlayerDuration() {
        return null;
    }

    public String getIsRealName() {
        return null;
    }
}
