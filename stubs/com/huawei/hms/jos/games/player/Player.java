// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.player.Player, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos.games.player;

public class Player {
    public String getPlayerId() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getLevel() {
        return null;
    }

    public String getSignTs() {
        return null;
    }

    public String getPlayerSign() {
        return null;
    }

    public String getHiResImageUri() {
        return null;
    }

    public String getIconImageUri() {
        return null;
    }
}
