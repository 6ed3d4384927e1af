// Stands in for the maker's game services kit (com.huawei.hms.jos.games.ranking): Ranking, a leaderboard's description read from the service's JSON.
package com.huawei.hms.jos.games.ranking;

import org.json.JSONException;
import org.json.JSONObject;

public class Ranking {
    private String rankingId;

    private String rankingDisplayName;

    private String rankingImageUri;

    private int rankingScoreOrder;

    public static Ranking fromJson(String json) {
        Ranking ranking = new Ranking();
        try {
            JSONObject object = new JSONObject(json == null ? "{}" : json);
            ranking.rankingId = object.optString("rankingId", null);
            ranking.rankingDisplayName = object.optString("rankingDisplayName", null);
            ranking.rankingImageUri = object.optString("rankingImageUri", null);
            ranking.rankingScoreOrder = object.optInt("rankingScoreOrder", 0);
        } catch (JSONException e) {
            // an unreadable ranking has no fields
        }
        return ranking;
    }

    public String getRankingId() {
        return rankingId;
    }

    public String getRankingDisplayName() {
        return rankingDisplayName;
    }

    public String getRankingImageUri() {
        return rankingImageUri;
    }

    public int getRankingScoreOrder() {
        return rankingScoreOrder;
    }
}
