/*
 * Client-side entry point for rankings: reading scores, ranking metadata and UI intents, reading
 * and setting the ranking switch, and submitting scores. Every public method follows the same
 * sequence. It records an analytics entry that yields a transaction id, then runs checkAccess and
 * returns an already-failed task if access is refused. Next it builds a JSON request from
 * attachBaseRequest plus its own fields. Finally it passes a TaskApiCall subclass, holding the
 * endpoint name, JSON text and transaction id, to doGameServiceBusiness. The call classes then
 * report the matching exit and complete the task.
 */
package com.huawei.hms.jos.games.ranking;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankingsClientImpl extends GamesBaseClientImpl implements RankingsClient {
    /**
     * Number of trailing characters of a ranking id that are kept when it is written to the log.
     */
    private static final int MAX_ASTERISK_LENGTH = 4;

    public RankingsClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    /**
     * Returns only the last four characters for log messages, for example "abcdef12" becomes
     * "ef12". A null id, or one of four characters or fewer, yields "" so the id is not logged
     * whole.
     */
    private String abbreviateRankingId(String rankingId) {
        if (rankingId != null && rankingId.length() > MAX_ASTERISK_LENGTH) {
            return rankingId.substring(rankingId.length() - MAX_ASTERISK_LENGTH);
        }
        return "";
    }

    @Override
    public Task3<RankingScore> getCurrentPlayerRankingScore(String rankingId, int timeDimension) {
        // The entry is reported before the access check, so rejected calls are counted too. The
        // returned id is handed to the call so that its reportExit is paired with this entry.
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadCurrentPlayerRankingScore", g1.a(getContext()));
        // A non-null exception means the request is never sent; the caller gets a task that has
        // already failed with that exception.
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<RankingScore> taskSource = new TaskSource<RankingScore>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            // attachBaseRequest returns the object to use, so its return value replaces jsonReq.
            // It is called without a try elsewhere, so only the put calls can raise JSONException.
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException e) {
            HMSLog
                .e("RankingsClientImpl",
                    "getCurrentPlayerRankingScore create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }
        // timeDimension travels twice: inside the JSON for the service, and to the call, which
        // uses it to pick the matching entry from the reply.
        return doGameServiceBusiness(new CurrentPlayerRankingScoreApiCall(
            "game.loadCurrentPlayerRankingScore", jsonReq.toString(), timeDimension,
                transactionId));
    }

    /**
     * The maxResult argument is sent under the key "maxResults". offsetPlayerRank and
     * pageDirection are passed through unchanged for the service to interpret.
     */
    @Override
    public Task3<RankingScores> getMoreRankingScores(String rankingId, long offsetPlayerRank, int maxResult,
        int pageDirection, int timeDimension) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadMoreScores", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<RankingScores> taskSource = new TaskSource<RankingScores>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("offsetPlayerRank", offsetPlayerRank);
            jsonReq.put("maxResults", maxResult);
            jsonReq.put("pageDirection", pageDirection);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "getMoreRankingScores create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }
        return doGameServiceBusiness(
            new MoreRankingScoresApiCall("game.loadMoreScores", jsonReq.toString(),
                transactionId));
    }

    /**
     * This is the paged variant of the player-centered query, sent to
     * "game.loadPlayerCenteredPageScores". The offsetRank argument is sent under the key
     * "offsetPlayerRank".
     */
    @Override
    public Task3<RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults,
        long offsetRank, int pageDirection) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadPlayerCenteredPageScores", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<RankingScores> taskSource = new TaskSource<RankingScores>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("offsetPlayerRank", offsetRank);
            jsonReq.put("pageDirection", pageDirection);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(new PlayerCenteredScoresApiCall(
            "game.loadPlayerCenteredPageScores", jsonReq.toString(), transactionId));
    }

    /**
     * This is the non-paged variant: it sends isRealTime instead of an offset and a direction, to
     * a different endpoint, but it uses the same call class, so the reply is parsed the same way.
     */
    @Override
    public Task3<RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults,
        boolean isRealTime) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadPlayerCenteredScores", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<RankingScores> taskSource = new TaskSource<RankingScores>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(new PlayerCenteredScoresApiCall(
            "game.loadPlayerCenteredScores", jsonReq.toString(), transactionId));
    }

    @Override
    public Task3<Intent> getRankingIntent(String rankingId) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.getRankingIntent", g1.a(getContext()));
        // The null check on rankingId runs after the entry report but before checkAccess, so a
        // null id is dealt with by Checker before any access result is considered.
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<Intent> taskSource = new TaskSource<Intent>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
        } catch (JSONException e) {
            HMSLog
                .e("RankingsClientImpl",
                    "getRankingIntent create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }
        // RankingIntentApiCall is shared with getRankingIntent(String, int) and
        // getTotalRankingsIntent; only the endpoint name and the JSON fields tell the service
        // which screen is wanted.
        return doGameServiceBusiness(new RankingIntentApiCall("game.getRankingIntent",
            jsonReq.toString(), transactionId));
    }

    @Override
    public Task3<Intent> getRankingIntent(String rankingId, int timeDimension) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.getRankingByTimeIntent", g1.a(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<Intent> taskSource = new TaskSource<Intent>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            // Here the time dimension is sent under "timeDimension", while the top-score methods
            // send theirs under "timeSpan".
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "getRankingByTimeIntent create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }
        return doGameServiceBusiness(new RankingIntentApiCall("game.getRankingByTimeIntent",
            jsonReq.toString(), transactionId));
    }

    /**
     * This fetches a single ranking by id, whereas the overload without an id fetches all rankings
     * through TotalRankingSummaryApiCall and returns a list.
     */
    @Override
    public Task3<Ranking> getRankingSummary(String rankingId, boolean isRealTime) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadRankingMetadata", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<Ranking> taskSource = new TaskSource<Ranking>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "getRankingSummary create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }
        return doGameServiceBusiness(new RankingSummaryApiCall(
            "game.loadRankingMetadata", jsonReq.toString(), transactionId));
    }

    @Override
    public Task3<List<Ranking>> getRankingSummary(boolean isRealTime) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadRankingsMetadata", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<List<Ranking>> taskSource = new TaskSource<List<Ranking>>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            // This request has no ranking id, so the log message shows the isRealTime flag
            // instead.
            HMSLog.e("RankingsClientImpl", "getRankingSummary create jsonReq failed, isRealTime:" + isRealTime);
        }

        return doGameServiceBusiness(new TotalRankingSummaryApiCall(
            "game.loadRankingsMetadata", jsonReq.toString(), transactionId));
    }

    /**
     * No try block is needed because no field is added beyond the base request, and
     * attachBaseRequest is used without one.
     */
    @Override
    public Task3<Integer> getRankingSwitchStatus() {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.getRankingsSwitchStatus", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<Integer> taskSource = new TaskSource<Integer>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        // The same call class handles both reading and setting the switch status. The endpoint
        // name decides which one the service performs, and both produce an Integer.
        return doGameServiceBusiness(new RankingSetStatusApiCall(
            "game.getRankingsSwitchStatus", jsonReq.toString(), transactionId));
    }

    /**
     * The parameter names differ from the JSON keys. timeSpan goes to "timeSpan", behindScoreRank
     * to "offset", contentType to "direct" and maxResults to "count".
     */
    @Override
    public Task3<RankingScores> getRankingTopScores(String rankingId, int timeSpan, int maxResults, long behindScoreRank,
        int contentType) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadTopScorePage", g1.a(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<RankingScores> taskSource = new TaskSource<RankingScores>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeSpan", timeSpan);
            jsonReq.put("offset", behindScoreRank);
            jsonReq.put("direct", contentType);
            jsonReq.put("count", maxResults);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "getRankingTopScores create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }
        return doGameServiceBusiness(new RankingTopScoreApiCall("game.loadTopScorePage",
            jsonReq.toString(), transactionId));
    }

    /**
     * The timeDimension argument is sent as "timeSpan" and maxResult as "count", matching the
     * paged top-score request, while isRealTime replaces its offset and direction.
     */
    @Override
    public Task3<RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResult,
        boolean isRealTime) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.loadTopScore", g1.a(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<RankingScores> taskSource = new TaskSource<RankingScores>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeSpan", timeDimension);
            jsonReq.put("count", maxResult);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "getRankingTopScores create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }
        return doGameServiceBusiness(new RankingTopScoreApiCall("game.loadTopScore",
            jsonReq.toString(), transactionId));
    }

    @Override
    public Task3<Intent> getTotalRankingsIntent() {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.getAllRankingsIntent", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<Intent> taskSource = new TaskSource<Intent>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        return doGameServiceBusiness(new RankingIntentApiCall("game.getAllRankingsIntent",
            jsonReq.toString(), transactionId));
    }

    @Override
    public Task3<Integer> setRankingSwitchStatus(int type) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.setRankingsSwitchStatus", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<Integer> taskSource = new TaskSource<Integer>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            // The value is sent under the key "ranking_switch_status", which is snake case, unlike
            // every other key built here.
            jsonReq.put("ranking_switch_status", type);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", "setRankingSwitchStatus create jsonReq failed, status:" + type);
        }

        return doGameServiceBusiness(new RankingSetStatusApiCall(
            "game.setRankingsSwitchStatus", jsonReq.toString(), transactionId));
    }

    /**
     * This method returns nothing. When checkAccess fails it returns silently without sending
     * anything, and the task from doGameServiceBusiness is dropped, so the caller cannot observe
     * the outcome.
     */
    @Override
    public void submitRankingScore(String rankingId, long score) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.submitScore", g1.a(getContext()));
        Checker.checkNonNull(rankingId);
        if (checkAccess() != null) {
            return;
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "submitRankingScore create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }

        // The returned task is ignored; RankingSubmitScoreApiCall still receives the transaction
        // id, so an exit can be reported for the submission.
        doGameServiceBusiness(new RankingSubmitScoreApiCall("game.submitScore",
            jsonReq.toString(), transactionId));
    }

    /**
     * This is the same fire-and-forget submission, with rankingInfo added under "scoreTag" and
     * sent to its own endpoint.
     */
    @Override
    public void submitRankingScore(String rankingId, long score, String rankingInfo) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.submitScoreTag", g1.a(getContext()));
        Checker.checkNonNull(rankingId);
        if (checkAccess() != null) {
            return;
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
            jsonReq.put("scoreTag", rankingInfo);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "submitRankingScore tips create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }

        doGameServiceBusiness(new RankingSubmitScoreApiCall("game.submitScoreTag",
            jsonReq.toString(), transactionId));
    }

    /**
     * Unlike submitRankingScore, this variant returns the outcome: RankingSubmitScoreNowApiCall
     * completes the task with a ScoreSubmissionInfo, and an access failure comes back as a failed
     * task rather than a silent return.
     */
    @Override
    public Task3<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.submitScoreImmediate", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<ScoreSubmissionInfo> taskSource = new TaskSource<ScoreSubmissionInfo>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "submitScoreWithResult create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }

        return doGameServiceBusiness(
            new RankingSubmitScoreNowApiCall("game.submitScoreImmediate",
                jsonReq.toString(), transactionId));
    }

    /**
     * This is the same as the two-argument form, with rankingInfo added under "scoreTag" and sent
     * to the "game.submitScoreImmediateTag" endpoint.
     */
    @Override
    public Task3<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score, String rankingInfo) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.submitScoreImmediateTag", g1.a(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<ScoreSubmissionInfo> taskSource = new TaskSource<ScoreSubmissionInfo>();
            taskSource.setException(exception);
            return taskSource.getTask();
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
            jsonReq.put("scoreTag", rankingInfo);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl",
                "submitScoreWithResult tips create jsonReq failed, rankingId:" + abbreviateRankingId(rankingId));
        }

        return doGameServiceBusiness(
            new RankingSubmitScoreNowApiCall("game.submitScoreImmediateTag",
                jsonReq.toString(), transactionId));
    }
}
