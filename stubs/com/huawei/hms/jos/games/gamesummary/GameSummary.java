// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.gamesummary.GameSummary, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos.games.gamesummary;

public class GameSummary {
    public static Object fromJson(String a0) {
        return null;
    }
}
