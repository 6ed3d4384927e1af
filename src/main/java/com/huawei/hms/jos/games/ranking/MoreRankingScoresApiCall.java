/*
 * Completes a "load more scores" request with a page of ranking scores. Before deciding the
 * outcome, doExecute reports the call's exit to analytics, using the transaction id created when
 * the request was sent. When both the status code and the error code are 0, it hands the body to
 * RankingScoresParser.parse. A non-null result becomes the task result; a null result is turned
 * into an ApiException with status 7215. Any non-zero code completes the task with an ApiException
 * that carries that error code and reason.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

final class MoreRankingScoresApiCall extends TaskApiCall<GameHmsClient, RankingsClient.RankingScores> {
    MoreRankingScoresApiCall(String url, String jsonParams, String transId) {
        super(url, jsonParams, transId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode responseErrorCode, String result,
        TaskSource<RankingsClient.RankingScores> taskCompletionSource) {
        HMSLog.i("GetMoreRankingScoreApiCall",
            "GetMoreRankingScoreApiCall doExecute onResult " + responseErrorCode.getErrorCode());
        // This report runs on every path, before the task is completed, so the exit is recorded
        // whether the call succeeds or fails.
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(),
                responseErrorCode.getErrorCode(), g1.a(client.getContext()));
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            // Unlike the current-player call, an empty body is not checked here; whatever the
            // parser returns for it decides between the result and the 7215 error.
            RankingsClient.RankingScores scores = RankingScoresParser.parse(result);
            if (scores != null) {
                taskCompletionSource.setResult(scores);
                return;
            } else {
                Status status = new Status(7215,
                    responseErrorCode.getErrorReason());
                taskCompletionSource.setException(new ApiException(status));
            }
        } else {
            Status status = new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason());
            taskCompletionSource.setException(new ApiException(status));
        }
    }
}
