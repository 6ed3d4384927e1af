// Stands in for the maker's game services kit (com.huawei.hms.jos.games.ranking): RankingScore, a player's score on a leaderboard read from the service's JSON.
package com.huawei.hms.jos.games.ranking;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingScore {
    private int timeDimension;

    private long playerRawScore;

    private long playerRank;

    private String scoreTips;

    public RankingScore(String json) {
        try {
            JSONObject object = new JSONObject(json == null ? "{}" : json);
            timeDimension = object.optInt("timeDimension", 0);
            playerRawScore = object.optLong("playerRawScore", 0);
            playerRank = object.optLong("playerRank", 0);
            scoreTips = object.optString("scoreTips", null);
        } catch (JSONException e) {
            // an unreadable score has no fields
        }
    }

    public int getTimeDimension() {
        return timeDimension;
    }

    public long getPlayerRawScore() {
        return playerRawScore;
    }

    public long getPlayerRank() {
        return playerRank;
    }

    public String getScoreTips() {
        return scoreTips;
    }
}
