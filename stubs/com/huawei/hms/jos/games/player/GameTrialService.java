// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.player.GameTrialService, with only the members this project calls.
package com.huawei.hms.jos.games.player;

public class GameTrialService {
    public static String getInstance() {
        return null;
    }
}
