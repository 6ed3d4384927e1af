/*
 * Produces the top scores of a ranking. An error reply fails the task with the reply's code and
 * reason. A success reply's body goes to RankingScoresParser.parse, and the parsed RankingScores
 * becomes the result. No exception is caught here, so a null return from the parser is the only
 * failure this code checks for after a success reply.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

final class RankingTopScoreApiCall extends TaskApiCall<GameHmsClient, RankingsClient.RankingScores> {

    RankingTopScoreApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<RankingsClient.RankingScores> taskSource) {
        HMSLog.i("RankingTopScoreTaskApiCall", "doExecute onResult: " + responseErrorCode.getErrorCode());
        // Either nonzero code fails the task before the body is read, so the parser only ever sees
        // bodies from success replies.
        if (responseErrorCode.getStatusCode() != 0 || responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        // A null from the parser turns a success reply into error 7215, keeping the reply's reason.
        RankingsClient.RankingScores scores = RankingScoresParser.parse(body);
        if (scores == null) {
            taskSource.setException(new ApiException(new Status(7215, responseErrorCode.getErrorReason())));
        } else {
            taskSource.setResult(scores);
        }
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
