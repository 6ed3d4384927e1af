// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.ranking.RankingScore, with only the members this project calls.
package com.huawei.hms.jos.games.ranking;

public class RankingScore {
    public RankingScore(String a0) {
    }

    public int getTimeDimension() {
        return 0;
    }
}
