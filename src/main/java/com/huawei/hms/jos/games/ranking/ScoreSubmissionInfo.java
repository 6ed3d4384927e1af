package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.support.log.HMSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Score rank submission information.It contains the result of the player's last score submission.
 */
public final class ScoreSubmissionInfo {
    /**
     * Submit the final result of the score.
     */
    public static final class Result {
        /**
         * The raw score value of the player.
         */
        public final long playerRawScore;

        /**
         * The display value of the player's score.
         */
        public final String displayScore;

        /**
         * The clues of the score.
         */
        public final String scoreTips;

        /**
         * Whether the score is the highest score.
         */
        public final boolean isBest;

        private Result(long playerRawScore, String displayScore, String scoreTips, boolean isBest) {
            this.playerRawScore = playerRawScore;
            this.displayScore = displayScore;
            this.scoreTips = scoreTips;
            this.isBest = isBest;
        }
    }

    private String rankingId;
    private String playerId;

    /**
     * timeSpan -> Result.
     */
    private Map<Integer, Result> results = new HashMap<>();

    /**
     * A null object leaves both ids null and the result map empty. When an object is given, a
     * missing id becomes an empty string, since optString defaults to that.
     */
    ScoreSubmissionInfo(JSONObject jsonInfo) {
        if (jsonInfo == null) {
            return;
        }

        this.rankingId = jsonInfo.optString("rankingId");
        this.playerId = jsonInfo.optString("playerId");

        JSONArray array = jsonInfo.optJSONArray("scoreResults");
        // When the array is absent this logs "Result size: is null".
        HMSLog.i("ScoreSubmissionInfo", "Result size:" + (array != null ? array.length() : " is null"));
        if (array != null && array.length() > 0) {
            parseResults(array);
        }
    }

    private Result parseResult(final JSONObject jsonResult) {
        long playerRawScore = jsonResult.optLong("score", 0);
        String displayScore = jsonResult.optString("displayScore", "");
        // Only exactly 1 marks a new best. 0, a missing key or any other number all read as false.
        int isBest = jsonResult.optInt("newBest", 0);
        String scoreTips = jsonResult.optString("scoreTag");
        return new Result(playerRawScore, displayScore, scoreTips, isBest == 1);
    }

    private void parseResults(final JSONArray results) {
        for (int i = 0; i < results.length(); ++i) {
            // Array entries that are not objects are skipped. An entry without timeSpan is stored
            // under key 0, and a repeated timeSpan keeps the later entry.
            JSONObject jsonResult = results.optJSONObject(i);
            if (jsonResult != null) {
                Result result = parseResult(jsonResult);
                this.results.put(jsonResult.optInt("timeSpan"), result);
            }
        }
    }

    /**
     * Gets the identifier of the player who owns this score submission.
     *
     * @return the identifier of the player who owns this score submission. May be <code>null</code> if no
     * submission data was given.
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Gets the identifier of the ranking whose score was submitted by this submission.
     *
     * @return the identifier of the ranking whose score was submitted by this submission.
     */
    public String getRankingId() {
        return rankingId;
    }

    /**
     * Get the last submitted ranking final result.
     *
     * @param timeSpan Time span of the score.
     * @return Rank score submission results.
     */
    public Result getSubmissionScoreResult(int timeSpan) {
        // Returns null for a time span that the response did not include.
        return results.get(timeSpan);
    }
}
