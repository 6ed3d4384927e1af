package com.huawei.hms.jos.games.ranking;

import android.text.TextUtils;

import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page of ranking scores from the game service's reply: the "leaderboard" object is the
 * ranking, and its "scores" array holds one score entry each (as the reply CurrentPlayerRankingScoreApiCall
 * reads, whose "myScores" entries are the same score objects).
 */
final class RankingScoresParser {
    private static final String TAG = "RankingScoresParser";

    private RankingScoresParser() {
    }

    /**
     * Parses the reply. An empty or malformed reply, or one without a leaderboard, gives null.
     *
     * @param reply the service's JSON reply
     * @return the ranking and its scores, or null
     */
    static RankingsClient.RankingScores parse(String reply) {
        if (TextUtils.isEmpty(reply)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(reply);
            JSONObject leaderboard = json.optJSONObject("leaderboard");
            if (leaderboard == null) {
                return null;
            }
            Ranking ranking = Ranking.fromJson(leaderboard.toString());
            List<RankingScore> scores = new ArrayList<>();
            JSONArray scoreArray = leaderboard.optJSONArray("scores");
            if (scoreArray != null) {
                for (int i = 0; i < scoreArray.length(); i++) {
                    scores.add(new RankingScore(scoreArray.getString(i)));
                }
            }
            return new RankingsClient.RankingScores(ranking, scores);
        } catch (JSONException e) {
            HMSLog.e(TAG, "parse ranking scores failed");
            return null;
        }
    }
}
