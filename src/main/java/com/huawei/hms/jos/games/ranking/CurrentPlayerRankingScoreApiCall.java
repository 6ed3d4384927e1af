/*
 * Turns the game service's reply to a "current player score" request into one RankingScore.
 * doExecute first reports the call's exit to analytics under the transaction id created when the
 * request was sent. Then, only if both the status code and the error code are 0, it passes the
 * body to parseRankingScore. That method returns the entry of leaderboard.myScores whose time
 * dimension equals the one given to the constructor. An empty body or any non-zero code completes
 * the task with an ApiException instead.
 */
package com.huawei.hms.jos.games.ranking;

import android.text.TextUtils;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CurrentPlayerRankingScoreApiCall extends TaskApiCall<GameHmsClient, RankingScore> {
    /**
     * Must equal the timeDimension placed in the request JSON, because the reply may list scores
     * for several dimensions and only the entry with this value is returned.
     */
    private int timeDimension;

    CurrentPlayerRankingScoreApiCall(String url, String jsonParams, int timeDimension, String transId) {
        super(url, jsonParams, transId);
        this.timeDimension = timeDimension;
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    /**
     * Returns null for empty text, when no entry matches, or when parsing fails. With org.json, a
     * missing "leaderboard" or "myScores" key makes getJSONObject or getJSONArray throw
     * JSONException rather than return null, so that case also ends in the catch and a null
     * result.
     */
    private RankingScore parseRankingScore(String ret, int timeDimension) {
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(ret);
            JSONObject leaderboard = json.getJSONObject("leaderboard");
            if (leaderboard == null) {
                return null;
            }
            JSONArray scoreArray = leaderboard.getJSONArray("myScores");
            if (scoreArray == null) {
                return null;
            }
            // The first match wins. For example, with timeDimension 2 and entries whose dimensions
            // are 0, 1, 2, the loop builds three RankingScore objects and returns the third.
            for (int i = 0; i < scoreArray.length(); i++) {
                RankingScore score = new RankingScore(scoreArray.getString(i));
                if (timeDimension == score.getTimeDimension()) {
                    return score;
                }
            }
        } catch (JSONException e) {
            HMSLog.e("GetCurrentPlayerRankingScoreTaskApiCall", "parseRankingScoreData exception");
        }
        return null;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode responseErrorCode, String result,
        TaskSource<RankingScore> taskCompletionSource) {
        HMSLog.i("GetCurrentPlayerRankingScoreTaskApiCall", "doExecute onResult " + responseErrorCode.getErrorCode());
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(),
                responseErrorCode.getErrorCode(), g1.a(client.getContext()));
        // Success needs both codes to be 0; a non-zero value in either one takes the else branch.
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            // A successful status with no body is reported as status 7215, carrying the reply's
            // error reason, rather than as a null result.
            if (TextUtils.isEmpty(result)) {
                Status status = new Status(7215,
                    responseErrorCode.getErrorReason());
                taskCompletionSource.setException(new ApiException(status));
                return;
            }
            // This can complete the task successfully with null when no entry matches or the JSON
            // is malformed.
            taskCompletionSource.setResult(parseRankingScore(result, timeDimension));
        } else {
            Status status = new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason());
            taskCompletionSource.setException(new ApiException(status));
        }
    }
}
