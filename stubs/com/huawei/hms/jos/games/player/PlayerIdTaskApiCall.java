// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.player.PlayerIdTaskApiCall, with only the members this project calls.
package com.huawei.hms.jos.games.player;

public class PlayerIdTaskApiCall {
    public PlayerIdTaskApiCall(String a0, String a1, String a2) {
    }
}
