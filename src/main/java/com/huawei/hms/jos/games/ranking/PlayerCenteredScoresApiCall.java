/*
 * Completes the player-centered score requests. RankingsClientImpl builds this call for both the
 * paged request and the real-time request, which differ only in their endpoint names and JSON
 * fields. doExecute reports the exit to analytics with the call's transaction id. When both codes
 * are 0, it parses the body with RankingScoresParser.parse, and a null parse result becomes an
 * ApiException with status 7215. A non-zero status or error code is turned into an ApiException
 * that carries the service's error code and reason.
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

class PlayerCenteredScoresApiCall extends TaskApiCall<GameHmsClient, RankingsClient.RankingScores> {
    PlayerCenteredScoresApiCall(String url, String jsonParams, String transId) {
        super(url, jsonParams, transId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode responseErrorCode, String result,
        TaskSource<RankingsClient.RankingScores> taskCompletionSource) {
        HMSLog.i("GetPlayerCenteredScoresApiCall",
            "GetPlayerCenteredScoresApiCall doExecute onResult " + responseErrorCode.getErrorCode());
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(),
                responseErrorCode.getErrorCode(), g1.a(client.getContext()));
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            // The body is parsed by the same parser as the "load more scores" call, so both calls
            // share one reply format.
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
