// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.ranking.Ranking, with only the members this project calls.
package com.huawei.hms.jos.games.ranking;

public class Ranking {
    public static Object fromJson(String a0) {
        return null;
    }
}
